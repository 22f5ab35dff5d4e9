package app.callbacks;

import app.actions.ActionCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * One shared do-nothing callback: the cast list's default item listener, the default mode of the
 * history picker and the write callback of a restored movie resume point.
 */
public final class NoOpCallback implements Function3, ActionCallback {
    /**
     * Stateless, so this one shared instance can serve every caller.
     */
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public Object invoke(Object item, Object position, Object clicked) {
        // Returns Unit rather than null, as Kotlin callers of a Function3 expect.
        return Unit.INSTANCE;
    }

    @Override
    public void onComplete() {
    }
}
