/*
 * Stand-in for the expanding-view library's ExpandingItem (com.diegodobelo.expandingview), which the
 * package registries do not serve. It holds only the members MiniAndroidPlayer calls: an indicator
 * coloured from a resource, and a list of sub-item views made from the layout named by the
 * "item_sub_layout" attribute (a plain frame when none is named).
 */
package com.diegodobelo.expandingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ExpandingItem extends LinearLayout {

    private final View indicator;
    private final LinearLayout subItems;
    private final int subItemLayout;

    public ExpandingItem(Context context) {
        this(context, null);
    }

    public ExpandingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        subItemLayout = attrs == null ? 0 : attrs.getAttributeResourceValue(null, "item_sub_layout", 0);
        indicator = new View(context);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, 8));
        subItems = new LinearLayout(context);
        subItems.setOrientation(VERTICAL);
        addView(subItems);
    }

    public void setIndicatorColorRes(int colorRes) {
        indicator.setBackgroundColor(getResources().getColor(colorRes, getContext().getTheme()));
    }

    public void createSubItems(int count) {
        for (int i = 0; i < count; i++) {
            subItems.addView(subItemLayout != 0
                    ? LayoutInflater.from(getContext()).inflate(subItemLayout, subItems, false)
                    : new FrameLayout(getContext()));
        }
    }

    public int getSubItemsCount() {
        return subItems.getChildCount();
    }

    public View getSubItemView(int position) {
        return subItems.getChildAt(position);
    }
}
