/*
 * Holds details of the track now playing as parsed by Gson: id, artist and song names, several
 * short-named string fields, duration, lyric, vote counts and a serial, plus two Bitmaps kept only
 * in memory. Numeric values use Integer wrappers, so an absent key yields null rather than 0. The
 * Bitmaps have no @Expose, so when Gson honors that annotation they are never filled from JSON and
 * stay null until their setters are called.
 */
package pelreto.com.fmtiempobaseapp.models;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

public class SongNow {
    @Expose private Integer id;
    @Expose private String artist;
    @Expose private String ath;
    @Expose private String anr;
    @Expose private String aor;
    @Expose private String song;
    /**
     * An Integer that can be null when the key is missing, so it must be checked before arithmetic
     * because unboxing null throws.
     */
    @Expose private Integer duration;
    @Expose private String album;
    @Expose private String sth;
    @Expose private String snr;
    @Expose private String sor;
    @Expose private String lyric;
    /**
     * votes and sumvotes are stored independently; nothing here keeps them consistent or derives
     * one from the other.
     */
    @Expose private Integer votes;
    @Expose private Integer sumvotes;
    @Expose private Integer serial;
    /**
     * Two separate slots hold two Bitmaps. Setting one never touches the other, and each setter
     * stores the reference it is given rather than a copy.
     */
    private Bitmap currentBitmapBlockScreen;
    private Bitmap currentBitmapNotification;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAth() {
        return ath;
    }

    public void setAth(String ath) {
        this.ath = ath;
    }

    public String getAnr() {
        return anr;
    }

    public void setAnr(String anr) {
        this.anr = anr;
    }

    public String getAor() {
        return aor;
    }

    public void setAor(String aor) {
        this.aor = aor;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getSth() {
        return sth;
    }

    public void setSth(String sth) {
        this.sth = sth;
    }

    public String getSnr() {
        return snr;
    }

    public void setSnr(String snr) {
        this.snr = snr;
    }

    public String getSor() {
        return sor;
    }

    public void setSor(String sor) {
        this.sor = sor;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public Integer getVotes() {
        return votes;
    }

    public void setVotes(Integer votes) {
        this.votes = votes;
    }

    public Integer getSumvotes() {
        return sumvotes;
    }

    public void setSumvotes(Integer sumvotes) {
        this.sumvotes = sumvotes;
    }

    public Integer getSerial() {
        return serial;
    }

    public void setSerial(Integer serial) {
        this.serial = serial;
    }

    public Bitmap getCurrentBitmapBlockScreen(){
        return currentBitmapBlockScreen;
    }

    public void setCurrentBitmapBlockScreen(Bitmap currentBitmap){
        this.currentBitmapBlockScreen = currentBitmap;
    }

    public Bitmap getCurrentBitmapNotification(){
        return currentBitmapNotification;
    }

    public void setCurrentBitmapNotification(Bitmap currentBitmap){
        this.currentBitmapNotification = currentBitmap;
    }
}
