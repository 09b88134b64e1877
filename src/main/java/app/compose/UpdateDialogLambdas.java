/*
 * Holds seven shared ComposableLambdaInstance constants. Each binds a fixed integer key to a
 * button or status content function, with false as the third argument.
 */
package app.compose;

/**
 * Static holders, each pairing a fixed integer key with a shared content function.
 */
public abstract class UpdateDialogLambdas {
    /**
     * The three button entries take their functions from UpdateDialogButtons constants.
     */
    public static final ComposableLambdaInstance updateButton = new ComposableLambdaInstance(1032987095, UpdateDialogButtons.UPDATE_BUTTON, false);
    public static final ComposableLambdaInstance laterButton = new ComposableLambdaInstance(1996762458, UpdateDialogButtons.LATER_BUTTON, false);
    /**
     * The four status entries reuse the shared UpdateStatusContent instances rather than creating
     * new ones, so each status function object is shared by every use.
     */
    public static final ComposableLambdaInstance idleStatus = new ComposableLambdaInstance(-129992301, UpdateStatusContent.idle, false);
    public static final ComposableLambdaInstance downloadingStatus = new ComposableLambdaInstance(-636291825, UpdateStatusContent.downloading, false);
    public static final ComposableLambdaInstance installButton = new ComposableLambdaInstance(603328789, UpdateDialogButtons.INSTALL_BUTTON, false);
    public static final ComposableLambdaInstance completedStatus = new ComposableLambdaInstance(-851120978, UpdateStatusContent.completed, false);
    public static final ComposableLambdaInstance installHint = new ComposableLambdaInstance(96045965, UpdateStatusContent.installHint, false);
}
