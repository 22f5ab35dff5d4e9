package app.ui.browse2;

public final class DelayedPanelAction implements Runnable {
    public final HistorySelectFragment owner;
    public final int mode;

    public DelayedPanelAction(HistorySelectFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {

        switch( mode )
        {
            // Mode 0 slides the panel open.
            case HistorySelectFragment.MODE_DEFAULT: owner.animateLayout(true); break;
            // Any mode other than MODE_DEFAULT dismisses the owner instead of
            // opening the panel.
            default: owner.dismiss(); break;
        }

    }
}
