/*
 * Receives the result of a device image scan: the albums found, or a failure.
 */
package com.gardera.nameartmaker.interfaces;

import com.gardera.nameartmaker.holders.PhotoAlbum;

import java.util.ArrayList;

public interface OnLocalImagesObtained {
    void onComplete(ArrayList<PhotoAlbum> albums);

    void onError();
}
