// Stand-in for the BottomBar library: a horizontal bar whose child views are the tabs; one is selected at a time.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Any child view is a tab here, reported by its view id, while the library builds its tabs from an
 * XML tab resource.
 */
public class BottomBar extends LinearLayout {

    private int currentPosition = 0;
    private OnTabSelectListener mListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabAtPosition(indexOfChild(v));
            }
        });
        child.setSelected(indexOfChild(child) == currentPosition);
    }

    public void setDefaultTabPosition(int position) {
        currentPosition = position;
        updateSelected();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
        if (listener != null && currentPosition < getChildCount())
            listener.onTabSelected(getChildAt(currentPosition).getId());
    }

    public void selectTabWithId(int tabId) {
        View tab = findViewById(tabId);
        if (tab != null && tab.getParent() == this)
            selectTabAtPosition(indexOfChild(tab));
    }

    // Like the library, a tab that is already selected is not reported again.
    private void selectTabAtPosition(int position) {
        if (position == currentPosition)
            return;
        currentPosition = position;
        updateSelected();
        if (mListener != null)
            mListener.onTabSelected(getChildAt(position).getId());
    }

    private void updateSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentPosition);
        }
    }
}
