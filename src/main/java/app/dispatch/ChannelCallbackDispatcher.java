package app.dispatch;

import com.weldevel.vplayer.parent.parentmodel.EPGChannel;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;

/**
 * Row callback of the home's favourite-channel grid (HomeChannelAdapter): focus (false) and click
 * (true) go to ActionDispatcher.onItemAction with the same kind (14 = XCHomeActivity), which
 * records the focused position and, on a click, opens live TV on that channel.
 */
public final class ChannelCallbackDispatcher implements Function3<EPGChannel, Integer, Boolean, Unit> {
    public final Object target;
    public final int kind;

    public ChannelCallbackDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Unit invoke(EPGChannel channel, Integer position, Boolean clicked) {
        // A fresh ActionDispatcher is made for every event with the same target and kind, so focus
        // and click reach one handler and differ only by clicked.
        new ActionDispatcher(target, kind).onItemAction(channel, position, clicked);
        return null;
    }
}
