package model;

/**
 * What a ResultListener receives on success. The first commit names nothing of it beyond the type, and nothing
 * in the program produces one yet.
 */
public class Result {
}
