package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the SimpleRatingBar library view (com.iarcuschin:simpleratingbar), which the
 * registry does not serve. Only what the app calls: inflation from a layout, setRating/getRating.
 * As in the library, the rating is kept between 0 and the number of stars (5) and drawn as stars,
 * filled from the left in proportion to the rating.
 */
public class SimpleRatingBar extends View {

    public static final int NUMBER_OF_STARS = 5;

    private float rating;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        // Layout attributes are ignored here: always five stars in one fixed colour, unlike the
        // library, which reads the star count and colours from srb_ attributes.
        super(context, attrs);
        fill.setColor(Color.parseColor("#FFC107"));
        border.setColor(Color.parseColor("#FFC107"));
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2f);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(rating, NUMBER_OF_STARS));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * NUMBER_OF_STARS, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() / (float) NUMBER_OF_STARS, getHeight());
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            Path star = starPath(i * size, size);
            float filled = Math.max(0f, Math.min(1f, rating - i));
            if (filled > 0f) {
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * filled, size);
                canvas.drawPath(star, fill);
                canvas.restore();
            }
            canvas.drawPath(star, border);
        }
    }

    private static Path starPath(float left, float size) {
        Path path = new Path();
        float cx = left + size / 2, cy = size / 2, outer = size / 2 - 2, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (k == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        return path;
    }
}
