/*
 * Click handler for a SuccessDialog's OK button, built with the dialog and the listener it reports
 * to.
 */
package app.ui.browse2;

import android.view.View;

/**
 * Dismisses the dialog and notifies the confirm callback.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    public final SuccessDialog dialog;
    public final SuccessDialog.ConfirmListener callback;

    public ConfirmClickListener(SuccessDialog dialog, SuccessDialog.ConfirmListener callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed before the callback runs, so onConfirm never sees it still
        // showing.
        dialog.dismiss();
        callback.onConfirm();
    }
}
