/*
 * Runnable that acts on a CategorySelectFragment later, on whatever thread runs the Handler it is
 * posted to; CategorySelectFragment posts it with mode 0 to open its panel.
 */
package app.ui.browse2;

public final class DelayedFragmentAction implements Runnable {
    public final CategorySelectFragment owner;
    public final int mode;

    public DelayedFragmentAction(CategorySelectFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {

        switch( mode )
        {
            // Mode 0 opens the panel; any other mode dismisses the dialog.
            case CategorySelectFragment.MODE_DEFAULT: owner.animateLayout(true); break;
            default: owner.dismiss(); break;
        }

    }
}
