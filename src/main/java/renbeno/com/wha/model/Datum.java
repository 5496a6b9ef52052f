package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item of the "data" array in the ShowDepartment and Overfound replies.
 */
public class Datum {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("nameth")
    @Expose
    private String nameth;
    @SerializedName("nameen")
    @Expose
    private String nameen;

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
