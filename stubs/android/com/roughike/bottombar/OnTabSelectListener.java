// Stand-in for the BottomBar library: told the id of the tab that becomes selected.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
