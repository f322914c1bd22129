/*
 * Carries the stream and page addresses that Gson reads from one JSON object: video and audio
 * URLs, default texts and images, now-playing and last-playing values, and a set of section URLs.
 * Most fields come in pairs, one plain and one with a Musica suffix, and each field is read and
 * written only through its own getter and setter. Nothing is validated or derived, so any key
 * absent from the JSON leaves its field null.
 */
package pelreto.com.fmtiempobaseapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Media {
    @Expose private String videoUrl;
    @Expose private String audioUrl;
    /**
     * Kept apart from audioUrl, and no code here falls back from one to the other, so when this
     * key is absent getAudioUrlMusica returns null even if audioUrl is set.
     */
    @Expose private String audioUrlMusica;
    @Expose private String defaultText;
    @Expose private String defaultTextMusica;
    @Expose private String programImg;
    @Expose private String defaultImg;
    @Expose private String defaultImgMusica;
    /**
     * Stored as received; getLastPlaying and getNowPlaying only return the strings, with no
     * parsing or comparison between them.
     */
    @Expose private String lastPlaying;
    @Expose private String lastPlayingMusica;
    @Expose private String nowPlaying;
    @Expose private String nowPlayingMusica;
    /**
     * The seven url_ fields from here down take snake_case JSON keys from their annotations, so
     * renaming the Java field keeps the mapping, while editing the annotation string changes which
     * key is read.
     */
    @SerializedName("url_agenda") @Expose private String urlAgenda;
    @SerializedName("url_concursos") @Expose private String urlConcursos;
    @SerializedName("url_details_agenda") @Expose private String urlDetailsAgenda;
    @SerializedName("url_details_concurso") @Expose private String urlDetailsConcurso;
    @SerializedName("url_details_news") @Expose private String urlDetailsNews;
    @SerializedName("url_news") @Expose private String urlNews;
    @SerializedName("url_podcast") @Expose private String urlPodcast;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getProgramImg() {
        return programImg;
    }

    public void setProgramImg(String programImg) {
        this.programImg = programImg;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public String getNowPlaying() {
        return nowPlaying;
    }

    public void setNowPlaying(String nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

    public String getLastPlaying() {
        return lastPlaying;
    }

    public void setLastPlaying(String lastPlaying) {
        this.lastPlaying = lastPlaying;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getUrlNews() {
        return urlNews;
    }

    public void setUrlNews(String urlNews) {
        this.urlNews = urlNews;
    }

    public String getUrlPodcast() {
        return urlPodcast;
    }

    public void setUrlPodcast(String urlPodcast) {
        this.urlPodcast = urlPodcast;
    }

    public String getUrlConcursos() {
        return urlConcursos;
    }

    public void setUrlConcursos(String urlConcursos) {
        this.urlConcursos = urlConcursos;
    }

    public String getUrlAgenda() {
        return urlAgenda;
    }

    public void setUrlAgenda(String urlAgenda) {
        this.urlAgenda = urlAgenda;
    }

    public String getUrlDetailsNews() {
        return urlDetailsNews;
    }

    public void setUrlDetailsNews(String urlDetailsNews) {
        this.urlDetailsNews = urlDetailsNews;
    }

    public String getUrlDetailsConcurso() {
        return urlDetailsConcurso;
    }

    public void setUrlDetailsConcurso(String urlDetailsConcurso) {
        this.urlDetailsConcurso = urlDetailsConcurso;
    }

    public String getUrlDetailsAgenda() {
        return urlDetailsAgenda;
    }

    public void setUrlDetailsAgenda(String urlDetailsAgenda) {
        this.urlDetailsAgenda = urlDetailsAgenda;
    }

    /**
     * Accessors for the Musica-suffixed fields begin here, after all the unsuffixed ones, but each
     * still reads or writes only its own field.
     */
    public String getAudioUrlMusica() {
        return audioUrlMusica;
    }

    public void setAudioUrlMusica(String audioUrlMusica) {
        this.audioUrlMusica = audioUrlMusica;
    }

    public String getDefaultImgMusica() {
        return defaultImgMusica;
    }

    public void setDefaultImgMusica(String defaultImgMusica) {
        this.defaultImgMusica = defaultImgMusica;
    }

    public String getNowPlayingMusica() {
        return nowPlayingMusica;
    }

    public void setNowPlayingMusica(String nowPlayingMusica) {
        this.nowPlayingMusica = nowPlayingMusica;
    }

    public String getLastPlayingMusica() {
        return lastPlayingMusica;
    }

    public void setLastPlayingMusica(String lastPlayingMusica) {
        this.lastPlayingMusica = lastPlayingMusica;
    }

    public String getDefaultTextMusica() {
        return defaultTextMusica;
    }

    public void setDefaultTextMusica(String defaultTextMusica) {
        this.defaultTextMusica = defaultTextMusica;
    }
}
