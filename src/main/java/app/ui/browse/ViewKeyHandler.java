package app.ui.browse;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.ui.browse2.AboutFragment;
import app.dispatch.CallbackDispatcher;

/**
 * Key listener shared by several dialogs; {@code kind} selects the handling.
 */
public final class ViewKeyHandler implements DialogInterface.OnKeyListener {

    public final int kind;
    public final androidx.fragment.app.DialogFragment owner;

    public ViewKeyHandler(androidx.fragment.app.DialogFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0: {  /* MultiSelectDialog */
                MultiSelectDialog dialog = (MultiSelectDialog) owner;
                boolean handled = false;
                // Only ACTION_DOWN (0) is handled. 21 and 22 are D-pad left and right; focus moves
                // only while the list has it.
                if (event.getAction() == 0) {
                    if (keyCode != 21) {
                        if (keyCode != 22 || !dialog.listView.hasFocus()) {
                            return false;
                        }
                        handled = true;
                        dialog.rightView.requestFocus();
                        return handled;
                    }
                    handled = true;
                    if (!dialog.listView.hasFocus()) {
                        return false;
                    }
                    dialog.leftView.requestFocus();
                }
                return handled;
            }
            case 1:  /* DismissibleDialog */ {
                DismissibleDialog dialog = (DismissibleDialog) owner;
                boolean dismiss = false;
                // 4 is KEYCODE_BACK; the dialog is dismissed on key-down and the event is
                // consumed.
                if (event.getAction() == 0 && event.getKeyCode() == 4) {
                    dialog.dismiss();
                    dismiss = true;
                }
                return dismiss;
            }
            case 2: {  /* SubtitleColorDialog */
                SubtitleColorDialog colorDialog = (SubtitleColorDialog) owner;
                // Back refreshes colors but returns false, so the default back handling still
                // closes the dialog.
                if (event.getAction() == 0 && event.getKeyCode() == 4) {
                    ((CallbackDispatcher) colorDialog.dismissCallback).refreshColors();
                }
                return false;
            }
            case 3: {  /* SearchFragment */
                SearchFragment fragment = (SearchFragment) owner;
                boolean keyConsumed = false;
                if (event.getAction() == 0) {
                    int pressedKey = event.getKeyCode();
                    // 19 is D-pad up and 20 is D-pad down. Up leaves the grid for the search field
                    // only from row 0. Down leaves the field, making it unfocusable again so that
                    // it cannot steal focus back.
                    if (pressedKey != 19) {
                        if (pressedKey != 20 || !fragment.searchField.hasFocus()) {
                            return false;
                        }
                        keyConsumed = true;
                        fragment.searchField.setFocusable(false);
                        fragment.channelGrid.requestFocus();
                        return keyConsumed;
                    }
                    keyConsumed = true;
                    if (!fragment.channelGrid.hasFocus() || fragment.selectedIndex != 0) {
                        return false;
                    }
                    fragment.searchField.setFocusable(true);
                    fragment.searchField.requestFocus();
                }
                return keyConsumed;
            }
            default: {  /* AboutFragment */
                AboutFragment aboutFragment = (AboutFragment) owner;
                boolean consumed = false;
                if (event.getAction() == 0 && event.getKeyCode() == 4) {
                    aboutFragment.closeDialog();
                    consumed = true;
                }
                return consumed;
            }
        }
    }
}
