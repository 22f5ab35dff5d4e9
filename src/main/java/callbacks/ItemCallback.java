package callbacks;

import kotlin.jvm.functions.Function3;

/**
 * Listener of the app's lists: (item, position, clicked) → result. It is Kotlin's Function3, so
 * the adapters typed with Function3 take it too.
 */
public interface ItemCallback<A, B, C, R> extends Function3<A, B, C, R> {
}
