/*
 * Serves two roles: Gson fills a post of a list through the no-argument constructor, while the
 * news menu builds category rows through the two-argument one, which sets only title and icon.
 */
package pelreto.com.fmtiempobaseapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pelreto.com.fmtiempobaseapp.models.news.CustomFields;

/**
 * Gson model for one post of a list; also a category row of the news menu (title and icon).
 */
public class NewsModel {
    @Expose private Integer id;
    @Expose private String title;
    @Expose private String date;
    @Expose private String thumbnail;
    @SerializedName("custom_fields") @Expose private CustomFields customFields;
    private int icon;

    /**
     * Gives Gson an instance to fill, leaving every field at its default.
     */
    public NewsModel() {
    }

    /**
     * A menu row: id, date, thumbnail and custom fields stay null.
     */
    public NewsModel(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public CustomFields getCustomFields() {
        return customFields;
    }

    public int getIcon() {
        return icon;
    }
}
