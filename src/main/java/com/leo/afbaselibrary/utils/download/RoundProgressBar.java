/*
 * Draws a circular progress indicator. The setters only store a value and call invalidate().
 * onDraw recomputes the ring geometry from the current view size on every pass and reuses one
 * Paint, switching it from stroke to fill.
 */
package com.leo.afbaselibrary.utils.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.leo.afbaselibrary.R;

/**
 * Ring-shaped progress bar: a grey track, a coloured arc from twelve o'clock clockwise, and the
 * percentage in the middle.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = getResources().getDimension(R.dimen.round_progress_ring_width);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.round_progress_text_size));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Values are clamped to 0..max.
     */
    public void setProgress(int progress) {
        // The clamp uses max as it is now, so call setMax before setProgress. For example, with
        // max 100, setProgress(150) stores 100, and a later setMax(200) leaves it at 100, which
        // draws 50%.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the path, so half the ring width is taken off to keep it inside
        // the view. A 200x100 view with ringWidth 10 gives cx 100, cy 50 and radius 45.
        float radius = Math.min(cx, cy) - ringWidth / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.round_progress_track));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.round_progress_ring));
        // The sweep is progress/max of a full turn, so 25 of 100 gives 90 degrees. When max is
        // zero or less, no arc is drawn.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);

        paint.setStyle(Paint.Style.FILL);
        // Integer division truncates, so 2 of 3 shows 66.
        int percent = max > 0 ? progress * 100 / max : 0;
        // The ascent is negative, so subtracting half of (descent + ascent) lowers the baseline
        // until the glyphs sit centred on cy.
        canvas.drawText(percent + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
