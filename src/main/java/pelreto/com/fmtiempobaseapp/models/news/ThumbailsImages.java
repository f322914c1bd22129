/*
 * Gson model for one JSON object that maps each image-size key to its own nested type. Hyphenated
 * keys are mapped through @SerializedName; full, thumbnail and medium match their field names
 * directly. A key missing from the JSON leaves its field null, so callers must null-check any size
 * before reading it.
 */
package pelreto.com.fmtiempobaseapp.models.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThumbailsImages {

    @Expose
    private Full full;
    @Expose
    private Thumbnail thumbnail;
    @Expose
    private Medium medium;
    /**
     * Hyphenated JSON keys cannot be Java identifiers, so each one is bound to a camel-case field
     * by name; the string must match the JSON key exactly.
     */
    @SerializedName("content-slide-thumbnail")
    @Expose
    private ContentSlideThumbnail contentSlideThumbnail;
    @SerializedName("blog-one")
    @Expose
    private BlogOne blogOne;
    @SerializedName("small-square")
    @Expose
    private SmallSquare smallSquare;
    @SerializedName("half-landscape")
    @Expose
    private HalfLandscape halfLandscape;
    @SerializedName("featured-image")
    @Expose
    private FeaturedImage featuredImage;
    @SerializedName("gallery-links")
    @Expose
    private GalleryLinks galleryLinks;

    /**
     * Getters return the stored reference as-is, null when the key was absent, and setters replace
     * it without any check.
     */
    public Full getFull() {
        return full;
    }

    public void setFull(Full full) {
        this.full = full;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Medium getMedium() {
        return medium;
    }

    public void setMedium(Medium medium) {
        this.medium = medium;
    }

    public ContentSlideThumbnail getContentSlideThumbnail() {
        return contentSlideThumbnail;
    }

    public void setContentSlideThumbnail(ContentSlideThumbnail contentSlideThumbnail) {
        this.contentSlideThumbnail = contentSlideThumbnail;
    }

    public BlogOne getBlogOne() {
        return blogOne;
    }

    public void setBlogOne(BlogOne blogOne) {
        this.blogOne = blogOne;
    }

    public SmallSquare getSmallSquare() {
        return smallSquare;
    }

    public void setSmallSquare(SmallSquare smallSquare) {
        this.smallSquare = smallSquare;
    }

    public HalfLandscape getHalfLandscape() {
        return halfLandscape;
    }

    public void setHalfLandscape(HalfLandscape halfLandscape) {
        this.halfLandscape = halfLandscape;
    }

    public FeaturedImage getFeaturedImage() {
        return featuredImage;
    }

    public void setFeaturedImage(FeaturedImage featuredImage) {
        this.featuredImage = featuredImage;
    }

    public GalleryLinks getGalleryLinks() {
        return galleryLinks;
    }

    public void setGalleryLinks(GalleryLinks galleryLinks) {
        this.galleryLinks = galleryLinks;
    }

}
