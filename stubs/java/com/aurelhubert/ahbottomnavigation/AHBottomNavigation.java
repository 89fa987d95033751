// Stand-in for the AHBottomNavigation library (the served releases are built on the old support
// library): a bar of tabs, each a title over its badge; the selected tab takes its own colour.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {
    public enum TitleState { ALWAYS_SHOW }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<Integer> colors = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentItem;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    void addItem(CharSequence title, Drawable icon, int color) {
        final int position = getChildCount();
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 8, 0, 8);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        TextView badge = new TextView(getContext());
        badge.setPadding(12, 0, 12, 0);
        badge.setVisibility(GONE);
        tab.addView(titleView);
        tab.addView(badge);
        tab.setOnClickListener(v -> setCurrentItem(position));
        colors.add(color);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        showSelection();
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == currentItem;
            getChildAt(i).setBackgroundColor(selected ? colors.get(i) : Color.WHITE);
            ((TextView) ((LinearLayout) getChildAt(i)).getChildAt(0)).setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        }
    }

    /**
     * Unlike the library, which logs a warning and returns for a position past the last tab, this
     * stub takes any position.
     */
    public void setCurrentItem(int position) {
        boolean wasSelected = position == currentItem;
        currentItem = position;
        showSelection();
        if (listener != null) {
            // The boolean the listener returns is ignored here, and the tab is already selected by
            // this point. The library instead calls the listener first and keeps the old tab
            // selected when it returns false.
            listener.onTabSelected(position, wasSelected);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Titles always show here. */
    public void setTitleState(TitleState titleState) {
    }

    /** The bar here never hides on scroll. */
    public void setBehaviorTranslationEnabled(boolean behaviorTranslationEnabled) {
    }

    public void setNotification(String title, int itemPosition) {
        setNotification(new AHNotification.Builder().setText(title)
                .setBackgroundColor(Color.RED).setTextColor(Color.WHITE).build(), itemPosition);
    }

    public void setNotification(AHNotification notification, int itemPosition) {
        TextView badge = (TextView) ((LinearLayout) getChildAt(itemPosition)).getChildAt(1);
        badge.setText(notification.getText());
        badge.setTextColor(notification.getTextColor());
        badge.setBackgroundColor(notification.getBackgroundColor());
        badge.setVisibility(notification.getText().isEmpty() ? GONE : VISIBLE);
    }
}
