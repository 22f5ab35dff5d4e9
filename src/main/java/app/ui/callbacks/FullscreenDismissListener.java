package app.ui.callbacks;

import android.app.Dialog;
import android.content.DialogInterface;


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
                // 8 is FLAG_NOT_FOCUSABLE, which keeps the window from taking focus from the
                // player.
                dialog.getWindow().setFlags(8, 8);
                // 4098 is HIDE_NAVIGATION plus IMMERSIVE, so the navigation bar stays hidden after
                // the dialog is closed.
                dialog.getWindow().getDecorView().setSystemUiVisibility(4098);
                break;
            }
            default: {
                dialog.getWindow().setFlags(8, 8);
                dialog.getWindow().getDecorView().setSystemUiVisibility(4098);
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
