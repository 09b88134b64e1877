/*
 * Callback with two hooks: an error message or a Result.
 */
package app.callback;

import model.Result;

public abstract class ResultListener {

    public abstract void onError(String message);

    public abstract void onResult(Result result);
}
