/*
 * Drives two animations of the player control layout manager from a ValueAnimator: kind 0 passes
 * each animated value to animateOverflow, and every other kind uses it as the alpha of the
 * background, center and minimal control views. The listener keeps only the manager and the kind,
 * and reads the value as a Float on each frame.
 */
package app.ui.listeners;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.Objects;

public final class OverlayAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private final int kind;
    private final StyledPlayerControlViewLayoutManager overlay;

    public OverlayAnimatorListener(StyledPlayerControlViewLayoutManager overlay, int kind) {
        this.kind = kind;
        this.overlay = overlay;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {

            case 0: {
                StyledPlayerControlViewLayoutManager self = overlay;
                Objects.requireNonNull(self);
                float progress = (Float) animation.getAnimatedValue();
                self.animateOverflow(progress);
                return;
            }

            case 1:
            default: {
                StyledPlayerControlViewLayoutManager self = overlay;
                Objects.requireNonNull(self);
                float alpha = (Float) animation.getAnimatedValue();
                // Null views are skipped, so an alpha of 0.3 is applied only to those of the three
                // that exist.
                View bgView = self.controlsBackground;
                if (bgView != null) {
                    bgView.setAlpha(alpha);
                }
                View titleView = self.centerControls;
                if (titleView != null) {
                    titleView.setAlpha(alpha);
                }
                View iconView = self.minimalControls;
                if (iconView != null) {
                    iconView.setAlpha(alpha);
                }
                return;
            }
        }
    }
}
