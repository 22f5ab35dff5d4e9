/*
 * Click handler for a SuccessDialog's cancel button, built with the dialog and the listener it
 * reports to.
 */
package app.ui.browse2;

import android.view.View;

/**
 * Dismisses the dialog and notifies the cancel callback.
 */
public final class CancelClickListener implements View.OnClickListener {

    public final SuccessDialog dialog;
    public final SuccessDialog.ConfirmListener callback;

    public CancelClickListener(SuccessDialog dialog, SuccessDialog.ConfirmListener callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed before the callback runs, so onCancel never sees it still
        // showing.
        dialog.dismiss();
        callback.onCancel();
    }
}
