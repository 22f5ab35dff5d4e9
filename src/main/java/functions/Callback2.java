package functions;

import kotlin.jvm.functions.Function2;

/** Two-argument listener of the app's lists and dialogs; Kotlin's Function2. */
public interface Callback2<A, B, R> extends Function2<A, B, R> {
}
