package model;

/** What a ResultListener receives on success. */
public class Result {
}
