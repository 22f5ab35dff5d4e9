package app.dispatch;

import app.actions.ActionCallback;

/**
 * Write callbacks for a series' resume point, cleared or saved again: nothing is left to refresh
 * once the repository has applied the change.
 */
public enum ProgressMode implements ActionCallback {
    /**
     * Both constants share one empty completion; only the constant itself tells the caller's
     * intent apart.
     */
    ON_CLEARED, ON_SAVED;

    @Override
    public void onComplete() {
    }
}
