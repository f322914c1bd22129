/*
 * Gson model with a single list of strings read from the JSON key "ultimatum_video".
 */
package pelreto.com.fmtiempobaseapp.models.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomFields {

    /**
     * The list starts empty, so a response without this key leaves an empty list rather than null.
     */
    @SerializedName("ultimatum_video")
    @Expose
    private List<String> ultimatumVideo = new ArrayList<String>();

    public List<String> getUltimatumVideo() {
        return ultimatumVideo;
    }

    public void setUltimatumVideo(List<String> ultimatumVideo) {
        this.ultimatumVideo = ultimatumVideo;
    }

}
