/*
 * Wraps one Sticker from the api models so a search result list can hold it.
 */
package com.gardera.nameartmaker.models;

import com.gardera.nameartmaker.api.models.Sticker;

/**
 * A sticker found by a search.
 */
public class SearchSticker {

    private Sticker rsStickers;

    public SearchSticker(Sticker rsStickers) {
        this.rsStickers = rsStickers;
    }

    public Sticker getRsStickers() {
        return rsStickers;
    }
}
