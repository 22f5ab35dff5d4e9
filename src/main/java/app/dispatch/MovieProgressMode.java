package app.dispatch;

import app.actions.ActionCallback;

/**
 * Write callbacks for clearing a movie's resume point or recent mark: nothing is left to refresh
 * once the repository has applied the change.
 */
public enum MovieProgressMode implements ActionCallback {
    /**
     * Both constants share one empty completion; only the constant itself tells the caller's
     * intent apart.
     */
    ON_CLEARED, CLEAR;

    @Override
    public void onComplete() {
    }
}
