package common;

/** Result type of the list listeners that return nothing. */
public final class NoResult {

    private NoResult() {
    }
}
