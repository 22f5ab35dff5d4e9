package app.actions;

import java.util.List;

import app.ui.browse2.LanguageFragment;

/**
 * Listener of the mobile language picker (kind 8: SettingsFragment): OK (PlayerMenuClickListener
 * kind 15) stores the code of items[selectedIndex] and relabels owner.
 */
public final class FragmentLanguageAction implements LanguageFragment.LanguageListener {
    public final Object owner;
    public final List items;
    /**
     * Names the host screen. The class doc gives 8 for the settings fragment.
     */
    public final int kind;

    public FragmentLanguageAction(Object owner, List items, int kind) {
        this.owner = owner;
        this.items = items;
        this.kind = kind;
    }
}
