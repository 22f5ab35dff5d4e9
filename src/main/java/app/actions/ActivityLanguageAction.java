package app.actions;

import java.util.List;

import app.ui.browse.LanguageDialog;

/**
 * Listener of the TV language picker: OK (DialogActionClickListener kind 7) stores the code of
 * items[selectedIndex] and rebuilds owner's (XCSettingActivity) tiles in the new language.
 */
public final class ActivityLanguageAction implements LanguageDialog.Listener {
    public final Object owner;
    /**
     * These are the entries the picker lists. The code that is stored is taken from the entry at
     * the chosen index.
     */
    public final List items;

    public ActivityLanguageAction(Object owner, List items) {
        this.owner = owner;
        this.items = items;
    }
}
