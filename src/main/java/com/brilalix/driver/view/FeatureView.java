/*
 * Builds a small card by inflating the feature layout into this frame, then sets its title and
 * description by looking up the two text views inside that layout on each call.
 */
package com.brilalix.driver.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilalix.driver.R;

public final class FeatureView extends FrameLayout {

    public FeatureView(final Context context) {
        super(context);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.feature, this);
    }

    public synchronized void setTitle(final String text) {
        final TextView view = (TextView) findViewById(R.id.title);
        view.setText(text);
    }

    public synchronized void setDescription(final String text) {
        // TextUtils.isEmpty treats null and "" alike, so a null description clears the text
        // instead of being passed to setText.
        if (TextUtils.isEmpty(text)) {
            TextView view = (TextView) findViewById(R.id.description);
            view.setText("");
        } else {
            TextView view = (TextView) findViewById(R.id.description);
            view.setText(text);
        }
    }
}
