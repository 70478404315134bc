/*
 * Draws an orange rounded track with centred tip text ("接单" unless changed through setmTipsTxt)
 * and a white thumb circle whose diameter is the view height. The fields hold the drag state: a
 * down event on the thumb records the finger and thumb positions, each move offsets the thumb by
 * the finger's travel, and up or cancel ends the drag.
 */
package com.brilalix.driver.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右滑确认按钮：把滑块拖到最右端松手时回调onStatusChange(true)，之后滑块回到左端；
 * 未拖到最右端就松手时滑块回到左端，不回调
 */
public class SlideButton extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private String mTipsTxt = "接单";
    private OnSlideListender mListender;
    //滑块左边的位置
    private float mThumbLeft = 0;
    private float mDownX;
    /**
     * These hold the finger x and the thumb's left edge at the down event; each move is measured
     * from them, not from the previous move.
     */
    private float mDownThumbLeft;
    private boolean isDragging = false;

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSlideListender(OnSlideListender listender) {
        mListender = listender;
    }

    public void setmTipsTxt(String tipsTxt) {
        mTipsTxt = tipsTxt;
        invalidate();
    }

    //滑块是边长为控件高度的正方形，最右端为宽度减高度
    private float getMaxThumbLeft() {
        // Clamped at 0 so a view narrower than it is tall cannot give a negative limit.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = h / 2f;
        //轨道
        mPaint.setColor(Color.parseColor("#FF8800"));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        //提示文字
        mPaint.setColor(Color.WHITE);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline just
        // far enough below the middle to centre the text.
        canvas.drawText(mTipsTxt, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, mPaint);
        //滑块
        canvas.drawCircle(mThumbLeft + radius, radius, radius - 4, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the thumb starts a slide.
                if (event.getX() < mThumbLeft || event.getX() > mThumbLeft + getHeight()) {
                    return false;
                }
                isDragging = true;
                mDownX = event.getX();
                mDownThumbLeft = mThumbLeft;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // For example, width 300 and height 60 give a limit of 240: 100 px of finger
                    // travel from a thumb at 0 puts the thumb at 100, and 300 px stops it at 240.
                    mThumbLeft = Math.min(getMaxThumbLeft(), Math.max(0, mDownThumbLeft + event.getX() - mDownX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never confirms; the thumb must sit at the limit, which the clamp gives
                // once the finger has gone past it.
                boolean reachedEnd = isDragging && event.getAction() == MotionEvent.ACTION_UP
                        && mThumbLeft >= getMaxThumbLeft();
                isDragging = false;
                // The thumb resets before the listener runs, so the listener sees the button
                // already back at the left.
                mThumbLeft = 0;
                invalidate();
                if (reachedEnd && mListender != null) {
                    mListender.onStatusChange(true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSlideListender {
        void onStatusChange(boolean status);
    }
}
