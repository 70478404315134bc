/*
 * Caches one inflated list row and the child views looked up in it. get either inflates a new row
 * and tags it with its holder, or takes the holder back from a recycled row's tag. setText and
 * setImageResource find children through a per-row cache and return the holder, so calls can be
 * chained.
 */
package com.brilalix.driver.weight;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonAdapter的通用ViewHolder，缓存一行里查找过的控件
 */
public class ViewHolder {
    private SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back when the row is recycled, so a reusable row has to be created
        // here.
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder stored in convertView's tag, or inflates a new row when convertView is
     * null. Either way the holder's position becomes the given one.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    private View getView(int viewId) {
        // findViewById runs only on the first lookup of each id in this row. A null result is
        // cached as null and so is searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }
}
