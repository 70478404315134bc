// Stand-in for TopRightMenu (com.zaaach.toprightmenu, not served by any registry): a drop-down
// PopupWindow listing the items' texts; a tap dismisses it and reports the item's position.
package com.zaaach.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The setters only record options and return this, and addMenuList appends to the items already
 * held; each showAsDropDown call then builds a new popup from the current items. The animation
 * style is applied only when needAnimationStyle was set, and dimming sets the activity window's
 * alpha to 0.7 until that popup is dismissed, when it goes back to 1.
 */
public class TopRightMenu {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    private final Activity activity;
    private final List<MenuItem> menuItems = new ArrayList<MenuItem>();
    private boolean dimBackground;
    private boolean needAnimationStyle;
    private int animationStyle;
    private OnMenuItemClickListener listener;

    public TopRightMenu(Activity activity) {
        this.activity = activity;
    }

    /**
     * The items have no icons, so this changes nothing.
     */
    public TopRightMenu showIcon(boolean show) {
        return this;
    }

    public TopRightMenu dimBackground(boolean dim) {
        this.dimBackground = dim;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean need) {
        this.needAnimationStyle = need;
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        this.animationStyle = style;
        return this;
    }

    public TopRightMenu addMenuList(List<MenuItem> items) {
        menuItems.addAll(items);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < menuItems.size(); i++) {
            final int position = i;
            TextView tv = new TextView(activity);
            tv.setText(menuItems.get(i).getText());
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onMenuItemClick(position);
                    }
                }
            });
            list.addView(tv);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        if (needAnimationStyle) {
            popup.setAnimationStyle(animationStyle);
        }
        if (dimBackground) {
            setWindowAlpha(0.7f);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
        }
        popup.showAsDropDown(anchor, xoff, yoff);
        return this;
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
