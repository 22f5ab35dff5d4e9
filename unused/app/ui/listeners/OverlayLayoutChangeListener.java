/*
 * Watches the player control root for layout changes and decides whether the controls still fit.
 * It compares the root's padded size with the space the center, side and bottom controls need,
 * flips compactMode when the answer changes, and posts runnables to lay the controls out again.
 * Posting defers that work until after the current layout pass.
 */
package app.ui.listeners;

import android.view.View;

public final class OverlayLayoutChangeListener implements View.OnLayoutChangeListener {

    private final StyledPlayerControlViewLayoutManager overlay;

    public OverlayLayoutChangeListener(StyledPlayerControlViewLayoutManager overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        StyledPlayerControlViewLayoutManager self = overlay;

        // Padding is subtracted from both axes; a 1000 px wide root with 20 px padding on each
        // side leaves 960 px.
        int paddedWidth = self.rootView.getWidth()
                - self.rootView.getPaddingLeft()
                - self.rootView.getPaddingRight();
        int paddedHeight = self.rootView.getHeight()
                - self.rootView.getPaddingBottom()
                - self.rootView.getPaddingTop();

        View titleView = self.centerControls;
        int titleWidth = StyledPlayerControlViewLayoutManager.getWidthWithMargins(titleView) - ((titleView != null) ? titleView.getPaddingLeft() + titleView.getPaddingRight() : 0);
        int titleHeight = StyledPlayerControlViewLayoutManager.getHeightWithMargins(titleView) - ((titleView != null) ? titleView.getPaddingTop() + titleView.getPaddingBottom() : 0);
        // The width needed is the larger of the center block's width without its padding and the
        // left plus right controls. The height needed is twice the bottom bar plus the center
        // block, so a 60 px bar and a 200 px block make any padded height of 320 px or less
        // compact.
        int minWidth = Math.max(titleWidth, StyledPlayerControlViewLayoutManager.getWidthWithMargins(self.leftControls) + StyledPlayerControlViewLayoutManager.getWidthWithMargins(self.rightControls));
        int minHeight = StyledPlayerControlViewLayoutManager.getHeightWithMargins(self.bottomBar) * 2 + titleHeight;
        // Compact mode when the controls no longer fit inside the padded area.
        boolean isCompact = paddedWidth <= minWidth || paddedHeight <= minHeight;

        // The mode runnable is posted only when the mode changes, so repeated layouts in the same
        // mode do not queue it again.
        if (self.compactMode != isCompact) {
            self.compactMode = isCompact;
            v.post(new LayoutModeRunnable(self, 3));
        }

        // These widths come from the changed view's own bounds, not the root.
        int width = right - left;
        int oldWidth = oldRight - oldLeft;

        // In full mode a change of width, such as 800 to 960 px, posts a layout update; in compact
        // mode width changes post nothing.
        if (!self.compactMode && width != oldWidth) {
            v.post(new LayoutUpdateRunnable(self, 1));
        }
    }
}
