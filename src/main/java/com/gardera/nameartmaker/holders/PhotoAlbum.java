package com.gardera.nameartmaker.holders;

import java.util.ArrayList;

/**
 * A device image folder (MediaStore bucket) and its photos.
 */
public class PhotoAlbum {

    private String name;
    private ArrayList<Photo> albumPhotos = new ArrayList<>();

    public PhotoAlbum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * This is the live list, and DeviceManager adds photos to it in place.
     */
    public ArrayList<Photo> getAlbumPhotos() {
        return albumPhotos;
    }
}
