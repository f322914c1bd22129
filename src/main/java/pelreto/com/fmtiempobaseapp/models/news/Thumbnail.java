/*
 * Gson model of one thumbnail size, of which only the url is read.
 */
package pelreto.com.fmtiempobaseapp.models.news;

import com.google.gson.annotations.Expose;

public class Thumbnail {
    @Expose private String url;

    public String getUrl() {
        return url;
    }
}
