/*
 * Queries MediaStore for every external image, newest first, and groups each file path into a
 * PhotoAlbum keyed by its bucket name. A LinkedHashMap keeps the albums in the order their first,
 * and so newest, image appears, and each album's photos stay newest first. The work runs
 * synchronously on the caller's thread and reports through the listener: onError when the query
 * returns null or throws, otherwise onComplete with the albums.
 */
package com.gardera.nameartmaker.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.gardera.nameartmaker.holders.Photo;
import com.gardera.nameartmaker.holders.PhotoAlbum;
import com.gardera.nameartmaker.interfaces.OnLocalImagesObtained;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the device's images from MediaStore, grouped into albums by folder (bucket).
 */
public class DeviceManager {

    public static void getPhoneAlbums(Context context, OnLocalImagesObtained listener) {
        LinkedHashMap<String, PhotoAlbum> albums = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try {
            // Sorting by DATE_ADDED descending gives newest-first rows, and the map and the lists
            // keep that order.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                listener.onError();
                return;
            }
            try {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // Rows without a file path are skipped, so no Photo holds a null path.
                    if (path == null) continue;
                    // Files at the storage root have no bucket name.
                    String bucket = cursor.getString(bucketColumn);
                    // All root files share one album under this name instead of a null map key.
                    if (bucket == null) bucket = "";
                    PhotoAlbum album = albums.get(bucket);
                    if (album == null) {
                        album = new PhotoAlbum(bucket);
                        albums.put(bucket, album);
                    }
                    album.getAlbumPhotos().add(new Photo(path));
                }
            } finally {
                // Closed in finally so the cursor is released even when a column lookup throws;
                // that exception then reaches the outer catch and onError.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
            return;
        }
        // Copies the albums in first-seen order into a new list; with no images the list is empty
        // and onComplete still runs.
        listener.onComplete(new ArrayList<>(albums.values()));
    }
}
