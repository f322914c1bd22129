/*
 * Models one podcast episode as Gson reads it from JSON: seven string fields bound to
 * Spanish-named keys through @SerializedName, each with a plain getter and setter. The date is
 * kept as raw text, so no parsing or time-zone handling happens here. Any key absent from the
 * payload leaves its field null.
 */
package pelreto.com.fmtiempobaseapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Podcast {

    @SerializedName("nombre") @Expose private String nombre;
    @SerializedName("imgSlider") @Expose private String imgSlider;
    @SerializedName("idPodcast") @Expose private String idPodcast;
    @SerializedName("titulo") @Expose private String titulo;
    /**
     * Holds the string under the "podcast" key; getPodcast returns only this field, not the
     * enclosing object.
     */
    @SerializedName("podcast") @Expose private String podcast;
    @SerializedName("fecha") @Expose private String fecha;
    /**
     * Bound to its own key, separate from imgSlider, and nothing here substitutes one image for
     * the other when a key is missing.
     */
    @SerializedName("fotoConductorGrande") @Expose private String fotoConductorGrande;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getImgSlider() {
        return imgSlider;
    }

    public void setImgSlider(String imgSlider) {
        this.imgSlider = imgSlider;
    }

    public String getIdPodcast() {
        return idPodcast;
    }

    public void setIdPodcast(String idPodcast) {
        this.idPodcast = idPodcast;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getPodcast() {
        return podcast;
    }

    public void setPodcast(String podcast) {
        this.podcast = podcast;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getFotoConductorGrande() {
        return fotoConductorGrande;
    }

    public void setFotoConductorGrande(String fotoConductorGrande) {
        this.fotoConductorGrande = fotoConductorGrande;
    }
}
