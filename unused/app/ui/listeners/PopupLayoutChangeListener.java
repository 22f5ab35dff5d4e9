/*
 * Keeps the settings popup of a StyledPlayerControlView in place when the anchor view changes
 * size. If the width or height differs from the previous bounds and the popup is showing, it
 * recomputes the popup size and moves it.
 */
package app.ui.listeners;

import android.view.View;

public final class PopupLayoutChangeListener implements View.OnLayoutChangeListener {

    private final com.google.android.exoplayer2.ui.StyledPlayerControlView playerView;

    public PopupLayoutChangeListener(com.google.android.exoplayer2.ui.StyledPlayerControlView playerView) {
        this.playerView = playerView;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        com.google.android.exoplayer2.ui.StyledPlayerControlView view = playerView;

        if ((right - left != oldRight - oldLeft)
                || (bottom - top != oldBottom - oldTop)) {
            if (view.settingsWindow.isShowing()) {
                view.updateSettingsWindowSize();
                // x is the player width minus the popup width minus v, which puts the popup at the
                // right side; with 1000, 300 and 12 it is 688. y is the negated popup height minus
                // v, which lifts the popup above the anchor, and the two -1 sizes keep its current
                // width and height.
                int x = view.getWidth() - view.settingsWindow.getWidth() - view.v;
                int y =
                        -view.settingsWindow.getHeight() - view.v;
                view.settingsWindow.update(v, x, y, -1, -1);
            }
        }
    }
}
