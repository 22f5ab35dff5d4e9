package app.ui.callbacks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;


/**
 * Re-applies the non-focusable window flag and the immersive system UI flags
 * on the dialog's window when the dialog is dismissed.
 */
public final class FullscreenDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Both kind branches do the same thing.
     */
    public final Dialog dialog;

    @Override
    public final void onDismiss(DialogInterface unused) {
        switch (kind) {
            case 0: {
                // FLAG_NOT_FOCUSABLE keeps the window from taking focus from the
                // player.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // HIDE_NAVIGATION with IMMERSIVE_STICKY keeps the navigation bar hidden after
                // the dialog is closed.
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                break;
            }
            default: {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                break;
            }
        }
    }

    public FullscreenDismissListener(Dialog dialog, int kind) {
        super();
        this.kind = kind;
        this.dialog = dialog;
    }

    public final int kind;
}
