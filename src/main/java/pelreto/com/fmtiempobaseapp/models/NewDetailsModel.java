/*
 * Gson fills these fields from one post's JSON; each is marked @Expose, so a Gson set to keep only
 * exposed fields still reads them. Keys match the field names except thumbnail_images.
 */
package pelreto.com.fmtiempobaseapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pelreto.com.fmtiempobaseapp.models.news.ThumbailsImages;

/**
 * Gson model for one whole post.
 */
public class NewDetailsModel {
    @Expose private String title;
    @Expose private String date;
    @Expose private String content;
    @Expose private String url;
    /**
     * Maps the JSON key thumbnail_images onto a field with a Java-style name.
     */
    @SerializedName("thumbnail_images") @Expose private ThumbailsImages thumbnailImages;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public ThumbailsImages getThumbnailImages() {
        return thumbnailImages;
    }
}
