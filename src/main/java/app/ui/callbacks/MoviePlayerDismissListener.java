package app.ui.callbacks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;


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
                // FLAG_NOT_FOCUSABLE is set with the same value as its mask so that only
                // that bit changes.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // HIDE_NAVIGATION with IMMERSIVE_STICKY hides the navigation
                // bar again after the dialog had brought it back.
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                return;
            }
            default: {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }
}
