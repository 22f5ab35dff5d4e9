/*
 * Dialog key listener that marks the back key's press as handled and passes everything else on;
 * its two shared instances keep no state.
 */
package app.ui.browse2;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ExitKeyListener implements DialogInterface.OnKeyListener {

    public static final ExitKeyListener mainExitListener = new ExitKeyListener(0);
    public static final ExitKeyListener otherExitListener = new ExitKeyListener(1);

    public final int mode;

    public ExitKeyListener( int mode ) {
        this.mode = mode;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        // Mode 0 and every other mode run the same test, so mode does not affect the result.
        switch( mode )
        {
            case 0: return( keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK);

            default: return( keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK);
        }


    }


}
