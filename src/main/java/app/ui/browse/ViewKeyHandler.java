/*
 * Handles dialog key events for several DialogFragments; the constructor stores the owner and a
 * kind, and onKey casts the owner to the class that kind expects. Only key-down events lead to any
 * action. A true return consumes the event, and false leaves it to the dialog's normal handling.
 * Kinds 1 and 4 and above close their dialog on Back; kind 2 refreshes subtitle colors and leaves
 * Back to the dialog; kinds 0 and 3 move focus between views.
 */
package app.ui.browse;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.ui.browse2.AboutFragment;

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
                // Only ACTION_DOWN is handled; focus moves
                // only while the list has it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Example: Right while the list has focus moves focus to rightView and returns
                    // true; Right elsewhere, or any other key, returns false. Left behaves the
                    // same toward leftView.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || !dialog.listView.hasFocus()) {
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
                // Key-up events reach here with handled still false and pass through.
                return handled;
            }
            case 1:  /* DismissibleDialog */ {
                DismissibleDialog dialog = (DismissibleDialog) owner;
                boolean dismiss = false;
                // The dialog is dismissed on Back key-down and the event is
                // consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    dismiss = true;
                }
                return dismiss;
            }
            case 2: {  /* SubtitleColorDialog */
                SubtitleColorDialog colorDialog = (SubtitleColorDialog) owner;
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Returns false even on Back, so after the refresh the dialog still handles
                    // the key itself.
                    colorDialog.dismissCallback.refreshColors();
                }
                return false;
            }
            case 3: {  /* SearchFragment */
                SearchFragment fragment = (SearchFragment) owner;
                boolean keyConsumed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int pressedKey = event.getKeyCode();
                    // Up leaves the grid for the search field
                    // only from row 0. Down leaves the field, making it unfocusable again so that
                    // it cannot steal focus back.
                    if (pressedKey != KeyEvent.KEYCODE_DPAD_UP) {
                        if (pressedKey != KeyEvent.KEYCODE_DPAD_DOWN || !fragment.searchField.hasFocus()) {
                            return false;
                        }
                        keyConsumed = true;
                        fragment.searchField.setFocusable(false);
                        fragment.channelGrid.requestFocus();
                        return keyConsumed;
                    }
                    keyConsumed = true;
                    // Up from any row other than 0, or while the grid lacks focus, returns false
                    // so the grid moves focus normally.
                    if (!fragment.channelGrid.hasFocus() || fragment.selectedIndex != 0) {
                        return false;
                    }
                    fragment.searchField.setFocusable(true);
                    fragment.searchField.requestFocus();
                }
                return keyConsumed;
            }
            // Every kind above 3 lands here and is treated as an AboutFragment.
            default: {  /* AboutFragment */
                AboutFragment aboutFragment = (AboutFragment) owner;
                boolean consumed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    aboutFragment.closeDialog();
                    consumed = true;
                }
                return consumed;
            }
        }
    }
}
