package controls;

/**
 * The focus modes of the live screen's fullscreen controls (XCLiveActivity.controlsFocusMode, an
 * enum kept as ordinal + 1: 1, 2 = the action row, 3 = the button row) and their case index.
 */
public final class ControlsState {

    /** Case index 0, 1, 2 of a focus mode 1, 2, 3. */
    public static int indexOf(int mode) {
        // Modes are ordinal + 1, so mode 1 gives 0 and 3 gives 2; mode 0 would give -1.
        return mode - 1;
    }
}
