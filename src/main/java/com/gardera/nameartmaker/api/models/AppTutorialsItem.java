package com.gardera.nameartmaker.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one YouTube Data API playlistItems entry, reduced to the snippet fields the
 * tutorials grid reads: title, the maxres thumbnail and the video id.
 */
public class AppTutorialsItem {

    /**
     * Only the snippet is mapped. Gson skips every other field of the entry.
     */
    @SerializedName("snippet")
    @Expose
    private Snippet snippet;

    public Snippet getSnippet() {
        return snippet;
    }

    /**
     * A field absent from the JSON stays null.
     */
    public static class Snippet {
        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("thumbnails")
        @Expose
        private Thumbnails thumbnails;

        @SerializedName("resourceId")
        @Expose
        private ResourceId resourceId;

        public String getTitle() {
            return title;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }
    }

    public static class Thumbnails {
        @SerializedName("maxres")
        @Expose
        private Thumbnail maxres;
        /**
         * Read only as the fallback for maxres.
         */
        @SerializedName("high")
        @Expose
        private Thumbnail high;

        // A video below HD has no maxres thumbnail; its high one, which every video has, stands in.
        public Thumbnail getMaxres() {
            return maxres != null ? maxres : high;
        }
    }

    public static class Thumbnail {
        @SerializedName("url")
        @Expose
        private String url;

        /**
         * width and height stay 0 when the JSON omits them.
         */
        @SerializedName("width")
        @Expose
        private int width;

        @SerializedName("height")
        @Expose
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * videoId identifies the video the entry points to.
     */
    public static class ResourceId {
        @SerializedName("videoId")
        @Expose
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
