package app.ui.listeners;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.Objects;

import app.textfield.ClearInputHandler;
import app.textfield.InputIconHandler;

/**
 * Same as the overlay animator listener, plus kind 2, which scales the clear-input icon.
 */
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
                ControlsLayoutManager overlay = (ControlsLayoutManager) target;
                Objects.requireNonNull(overlay);
                float progress = (Float) animation.getAnimatedValue();
                overlay.applyAnimationProgress(progress);
                return;
            }

            case 1: {
                ControlsLayoutManager overlay = (ControlsLayoutManager) target;
                Objects.requireNonNull(overlay);
                float alpha = (Float) animation.getAnimatedValue();
                View bgView = overlay.backgroundView;
                if (bgView != null) {
                    bgView.setAlpha(alpha);
                }
                View titleView = overlay.titleView;
                if (titleView != null) {
                    titleView.setAlpha(alpha);
                }
                View iconView = overlay.iconView;
                if (iconView != null) {
                    iconView.setAlpha(alpha);
                }
                return;
            }

            case 2:
            default: {
                // The animated value is used as scale on both axes so the icon grows or shrinks
                // evenly.
                InputIconHandler button = (ClearInputHandler) target;
                Objects.requireNonNull(button);
                float alpha = (Float) animation.getAnimatedValue();
                button.iconView.setScaleX(alpha);
                button.iconView.setScaleY(alpha);
                return;
            }
        }
    }
}
