/*
 * Dialog key listener that reports a press of the back key as handled and lets its release and
 * every other key pass on.
 */
package app.ui.browse2;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    /**
     * The two shared instances keep no per-dialog state, so each can be set on any number of
     * dialogs.
     */
    public static final BackKeyListener mainBackListener = new BackKeyListener(BackKeyListener.MODE_DEFAULT);     // Mode 0
    public static final BackKeyListener otherBackListener = new BackKeyListener(BackKeyListener.MODE_OTHER);      // Mode 1
    public final int mode;

    public static final int MODE_DEFAULT = 0;
    private static final int MODE_OTHER = 1;

    public BackKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        // Both branches apply the same test, so mode does not change the result.
        switch( mode )
        {
            case MODE_DEFAULT:
                return(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK);

            default: return( keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK );
        }


    }


}
