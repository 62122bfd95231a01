/*
 * Callback for a click or long click on the item at a position.
 */
package com.gardera.nameartmaker.interfaces;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
