package app.ui.callbacks;

import android.app.Dialog;
import android.content.DialogInterface;


// Restores the non-focusable, immersive full-screen window flags once the dialog is dismissed
public final class MoviePlayerDismissListener implements DialogInterface.OnDismissListener {
    public final Dialog dialog;
    public final int mode;
    public MoviePlayerDismissListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    /**
     * Both branches do the same thing, so the mode passed in changes nothing here.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
            case 0: {
                // Flag 8 is FLAG_NOT_FOCUSABLE, set with the same value as its mask so that only
                // that bit changes.
                dialog.getWindow().setFlags(8, 8);
                // 4098 is HIDE_NAVIGATION (2) plus IMMERSIVE (4096), which hides the navigation
                // bar again after the dialog had brought it back.
                dialog.getWindow().getDecorView().setSystemUiVisibility(4098);
                return;
            }
            default: {
                dialog.getWindow().setFlags(8, 8);
                dialog.getWindow().getDecorView().setSystemUiVisibility(4098);
            }
        }
    }
}
