/*
 * A pager with a switch, on from the start, that makes it ignore touch gestures, so pages change
 * only when code selects them.
 */
package com.brilalix.driver.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BanViewPager extends ViewPager {

    // 为 true 时拦截触摸事件,禁止手动滑动
    private boolean noScroll = true;

    public BanViewPager(@NonNull Context context) {
        super(context);
    }

    public BanViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;

    }


    @Override
    public void scrollTo(int x, int y) {

        super.scrollTo(x, y);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false declines the gesture, so the pager never drags under a finger while
        // noScroll is set.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Not intercepting leaves touches to the page's child views, which keep working while
        // swiping is off.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);

    }

}
