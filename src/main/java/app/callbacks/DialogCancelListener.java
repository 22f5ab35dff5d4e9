/*
 * Button click handler that cancels the dialog it is attached to. Four shared instances carry
 * indexes 0 to 3, but every index, including values outside that range, reaches a branch that
 * calls cancel, so the index never changes what a click does.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public static final DialogCancelListener homeCancel = new DialogCancelListener(0);
    public static final DialogCancelListener movieCancel = new DialogCancelListener(1);
    public static final DialogCancelListener episodeCancel = new DialogCancelListener(2);
    public static final DialogCancelListener seriesCancel = new DialogCancelListener(3);

    public final int index;

    public DialogCancelListener(int index) {
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (index) {
            case 0: dialog.cancel(); break;
            case 1: dialog.cancel(); break;
            case 2: dialog.cancel(); break;
            default: dialog.cancel(); break;
        }
    }
}
