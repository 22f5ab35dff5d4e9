package app.callbacks;

import app.dispatch.DispatchCallback;

/** app.dispatch.DispatchCallback under the name the search's channel and series hearts use (kinds 2 and 3). */
public final class ListActionCallback extends DispatchCallback {

    public ListActionCallback(Object target, int position, int kind) {
        super(target, position, kind);
    }
}
