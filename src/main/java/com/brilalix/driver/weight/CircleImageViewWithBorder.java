/*
 * Draws the image clipped to the largest circle that fits the view, then strokes a white ring 2 dp
 * wide on top of it.
 */
package com.brilalix.driver.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，带一圈白色细边框
 */
public class CircleImageViewWithBorder extends ImageView {

    private Path mPath = new Path();
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageViewWithBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        // Converts 2 dp to pixels, e.g. 4 px at density 2.
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mPath.reset();
        mPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore wrap only the image drawing, so the border drawn after restore is not
        // clipped.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
        // The ring's radius is pulled in by half the stroke width so the whole stroke lies inside
        // the circle, e.g. radius 50 with a 4 px stroke gives 48.
        canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
    }
}
