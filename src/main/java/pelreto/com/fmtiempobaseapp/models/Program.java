/*
 * Models one schedule slot. Gson fills the annotated fields from JSON, including start and end as
 * strings and estart, eend and check as longs, while isCurrent is local state set only through
 * setIsCurrent. Because the class implements Serializable and isCurrent is not transient, a
 * serialized Program carries that flag along with the parsed data. No method here relates start
 * and end to estart and eend or computes isCurrent.
 */
package pelreto.com.fmtiempobaseapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Program implements Serializable {

    /**
     * Uses the wrapper Integer rather than int, so a JSON object without this key leaves it null,
     * and unboxing that null into an int throws NullPointerException.
     */
    @SerializedName("programID")
    @Expose
    private Integer programID;
    @SerializedName("defaultProgram")
    @Expose
    private Integer defaultProgram;
    @SerializedName("programName")
    @Expose
    private String programName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("start")
    @Expose
    private String start;
    @SerializedName("end")
    @Expose
    private String end;
    @SerializedName("img")
    @Expose
    private String img;

    @SerializedName("img_portada")
    @Expose
    private String imgPortada;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * A primitive long, so a missing key leaves 0 rather than null, and a real 0 cannot be told
     * apart from an absent value.
     */
    @SerializedName("estart")
    @Expose
    private long estart;

    @SerializedName("eend")
    @Expose
    private long eend;

    @SerializedName("check")
    @Expose
    private long check;

    private boolean isCurrent = false;

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public Integer getProgramID() {
        return programID;
    }

    public void setProgramID(Integer programID) {
        this.programID = programID;
    }

    public Integer getDefaultProgram() {
        return defaultProgram;
    }

    public void setDefaultProgram(Integer defaultProgram) {
        this.defaultProgram = defaultProgram;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgPortada() {
        return imgPortada;
    }

    public void setImgPortada(String imgPortada) {
        this.imgPortada = imgPortada;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getEstart() {
        return estart;
    }

    public void setEstart(long estart) {
        this.estart = estart;
    }

    public long getEend() {
        return eend;
    }

    /**
     * Takes an Integer that is unboxed and widened to long on assignment. Passing null throws
     * NullPointerException, and values outside the int range cannot be set here, unlike setEstart,
     * which takes a long.
     */
    public void setEend(Integer eend) {
        this.eend = eend;
    }

    public long getCheck() {
        return check;
    }

    public void setCheck(long check) {
        this.check = check;
    }

}
