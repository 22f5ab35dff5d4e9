package app.callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * Channel-list callback (channel, position, clicked, long click) of the lists built on
 * app.adapters.ChannelAdapter: it is Kotlin's Function4, so the adapter takes it as its
 * onChannelClick, and each call goes to {@link #onChannelChosen}.
 */
public interface ChannelClickListener extends Function4 {

    /**
     * This is the one method implementers write. Arguments arrive untyped, as Function4 passes
     * them.
     */
    void onChannelChosen(Object channel, Object index, Object confirmed, Object extra);

    @Override
    default Object invoke(Object channel, Object index, Object confirmed, Object extra) {
        onChannelChosen(channel, index, confirmed, extra);
        // Function4 must return a value, and Unit.INSTANCE stands for no result.
        return Unit.INSTANCE;
    }
}
