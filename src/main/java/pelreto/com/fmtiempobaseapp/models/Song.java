/*
 * Holds a song's title, image, album and ti strings as read by Gson. None has a @SerializedName,
 * so each JSON key must equal the Java field name, and any absent key leaves its field null.
 */
package pelreto.com.fmtiempobaseapp.models;

import com.google.gson.annotations.Expose;

public class Song {

    @Expose
    private String song;
    @Expose
    private String imgsong;
    @Expose
    private String album;
    @Expose
    private String ti;

    public String getTi() {
        return ti;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getImgsong() {
        return imgsong;
    }

    public void setImgsong(String imgsong) {
        this.imgsong = imgsong;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

}
