/*
 * Holds one equipment's code with its Thai and English names, read from the code, nameth and
 * nameen keys by Gson or set through the constructor; with no setters, the values stay as given.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Equipment {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("nameth")
    @Expose
    private String nameth;
    @SerializedName("nameen")
    @Expose
    private String nameen;

    public Equipment(String code, String nameth, String nameen) {
        this.code = code;
        this.nameth = nameth;
        this.nameen = nameen;
    }

    public String getCode() {
        return code;
    }

    public String getNameth() {
        return nameth;
    }

    public String getNameen() {
        return nameen;
    }

}
