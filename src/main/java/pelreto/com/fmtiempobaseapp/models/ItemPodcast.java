/*
 * Holds one schedule entry that Gson reads from JSON. Each of its four string fields is bound to
 * the JSON key in its @SerializedName and has a plain getter and setter with no checks, so any key
 * missing from the payload leaves its field null.
 */
package pelreto.com.fmtiempobaseapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemPodcast {

    /**
     * The JSON key equals the field name here, so the annotation keeps the mapping fixed even if
     * the Gson instance sets a field naming policy.
     */
    @SerializedName("idProgramacion") @Expose private String idProgramacion;
    @SerializedName("programa") @Expose private String programa;
    @SerializedName("horario") @Expose private String horario;
    @SerializedName("imgSlider") @Expose private String imgSlider;

    public String getIdProgramacion() {
        return idProgramacion;
    }

    public void setIdProgramacion(String idProgramacion) {
        this.idProgramacion = idProgramacion;
    }

    public String getPrograma() {
        return programa;
    }

    public void setPrograma(String programa) {
        this.programa = programa;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getImgSlider() {
        return imgSlider;
    }

    public void setImgSlider(String imgSlider) {
        this.imgSlider = imgSlider;
    }
}
