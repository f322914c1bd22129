/*
 * Plain holder for one track's path, title, artist, album and album id, filled through setters and
 * read through getters.
 */
package pelreto.com.fmtiempobaseapp.media;

/**
 * The item the player notification and the lock-screen controls show.
 */
public class MediaItem {
    private String path;
    private String title;
    private String artist;
    private String album;
    /**
     * Has a getter but no setter, so an item built through setters alone reports 0.
     */
    private long albumId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }
}
