/*
 * Acts as one animator update listener for three targets chosen by a kind code. Kind 0 forwards
 * each animated value to the player control layout manager's overflow animation, kind 1 applies it
 * as alpha to the background, center and minimal controls, and every other kind uses it as the
 * scale of a clear-text end icon. Each branch reads the value as a Float, so the animator must
 * produce floats.
 */
package app.ui.listeners;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.Objects;

import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.EndIconDelegate;

public final class MultiAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final int kind;
    private final Object target;

    public MultiAnimatorUpdateListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {

            case 0: {
                StyledPlayerControlViewLayoutManager overlay = (StyledPlayerControlViewLayoutManager) target;
                Objects.requireNonNull(overlay);
                // getAnimatedValue is cast to Float, so an animator built with int values would
                // throw here.
                float progress = (Float) animation.getAnimatedValue();
                overlay.animateOverflow(progress);
                return;
            }

            case 1: {
                StyledPlayerControlViewLayoutManager overlay = (StyledPlayerControlViewLayoutManager) target;
                Objects.requireNonNull(overlay);
                float alpha = (Float) animation.getAnimatedValue();
                View bgView = overlay.controlsBackground;
                // Each of the three views may be null and is then skipped, so the views that exist
                // still fade.
                if (bgView != null) {
                    bgView.setAlpha(alpha);
                }
                View titleView = overlay.centerControls;
                if (titleView != null) {
                    titleView.setAlpha(alpha);
                }
                View iconView = overlay.minimalControls;
                if (iconView != null) {
                    iconView.setAlpha(alpha);
                }
                return;
            }

            case 2:
            default: {
                EndIconDelegate button = (ClearTextEndIconDelegate) target;
                Objects.requireNonNull(button);
                float alpha = (Float) animation.getAnimatedValue();
                // The same value sets the X and Y scale, so the icon resizes evenly; a value of
                // 0.5 draws it at half size.
                button.endIconView.setScaleX(alpha);
                button.endIconView.setScaleY(alpha);
                return;
            }
        }
    }
}
