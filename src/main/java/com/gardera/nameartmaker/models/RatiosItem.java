package com.gardera.nameartmaker.models;

import java.util.ArrayList;

/**
 * One artboard section: its title and the names and "w x h x rw x rh" dimensions of its tiles.
 */
public class RatiosItem {

    private String title;
    private ArrayList<String> names;
    private ArrayList<String> dimensions;

    /**
     * The lists are kept, not copied, so later changes to them show here; index i of names and
     * dimensions describes the same tile.
     */
    public RatiosItem(String title, ArrayList<String> names, ArrayList<String> dimensions) {
        this.title = title;
        this.names = names;
        this.dimensions = dimensions;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public ArrayList<String> getDimensions() {
        return dimensions;
    }
}
