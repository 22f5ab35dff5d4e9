package app.functions;

import kotlin.jvm.functions.Function4;

/** Channel-list listener: (channel, position, focused, long click); Kotlin's Function4. */
public interface QuadConsumer<A, B, C, D, R> extends Function4<A, B, C, D, R> {
}
