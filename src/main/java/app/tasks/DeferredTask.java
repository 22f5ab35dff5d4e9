package app.tasks;

import app.ui.browse2.SeasonFragment;

/**
 * A step run after a panel's closing animation has had time to start; {@code kind} selects the
 * owner and what is done.
 */
public final class DeferredTask implements Runnable {
    /**
     * Typed as Object; the cast in run fixes its real type.
     */
    public final Object target;
    public final int kind;

    public DeferredTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // 19: the season picker's back button slid the panel out; the dialog now closes.
            case 19:
            // Every kind falls through to here, so target must be a SeasonFragment whatever kind
            // is given.
            default: {
                SeasonFragment fragment = (SeasonFragment) target;
                fragment.dismiss();
                break;
            }
        }
    }
}
