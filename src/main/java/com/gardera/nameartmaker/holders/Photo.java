package com.gardera.nameartmaker.holders;

/**
 * One image found on the device, by its file path.
 */
public class Photo {

    /**
     * Rows DeviceManager creates always have a path, since rows without one are skipped.
     */
    private String photoPath;

    public Photo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
