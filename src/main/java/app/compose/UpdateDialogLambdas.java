package app.compose;

import composable.Painter;

/**
 * Static holders, each pairing a fixed integer key with a shared content function. The field names
 * do not follow the wrapped content; for example, titleLambda wraps UPDATE_BUTTON.
 */
public abstract class UpdateDialogLambdas {
    public static final Painter titleLambda = new Painter(1032987095, UpdateDialogButtons.UPDATE_BUTTON, false);
    public static final Painter bodyLambda = new Painter(1996762458, UpdateDialogButtons.LATER_BUTTON, false);
    public static final Painter downloadLambda = new Painter(-129992301, UpdateStatusContent.idle, false);
    public static final Painter installLambda = new Painter(-636291825, UpdateStatusContent.downloading, false);
    public static final Painter cancelLambda = new Painter(603328789, UpdateDialogButtons.INSTALL_BUTTON, false);
    public static final Painter retryLambda = new Painter(-851120978, UpdateStatusContent.completed, false);
    public static final Painter confirmLambda = new Painter(96045965, UpdateStatusContent.installHint, false);
}
