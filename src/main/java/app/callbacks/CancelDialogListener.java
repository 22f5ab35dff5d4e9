package app.callbacks;

import android.content.DialogInterface;

/**
 * The Cancel button of the info screens' install prompts (external player, YouTube): every shared
 * instance just cancels the dialog, as DialogCancelListener's do.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public static final CancelDialogListener INSTANCE = new CancelDialogListener();
    /**
     * The three are separate instances with identical behaviour; which field is used only labels
     * the caller.
     */
    public static final CancelDialogListener EXTERNAL_PLAYER_CANCEL = new CancelDialogListener();
    public static final CancelDialogListener YOUTUBE_INSTALL_CANCEL = new CancelDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel, unlike dismiss, also fires the dialog's cancel listener.
        dialog.cancel();
    }
}
