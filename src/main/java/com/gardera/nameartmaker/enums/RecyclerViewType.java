/*
 * Layout choices for a RecyclerView: vertical list, horizontal list, or grid.
 */
package com.gardera.nameartmaker.enums;

public enum RecyclerViewType {
    LINEAR_VERTICAL,
    LINEAR_HORIZONTAL,
    GRID
}
