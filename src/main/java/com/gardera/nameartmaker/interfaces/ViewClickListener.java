/*
 * Callback for a click on one view inside the item at a position.
 */
package com.gardera.nameartmaker.interfaces;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view, int position);
}
