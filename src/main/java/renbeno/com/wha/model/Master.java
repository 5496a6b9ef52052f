/*
 * Holds a Thai and English name pair mapped by Gson from nameth and nameen; with no setters or
 * constructor, only deserialization fills it.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Master {

    @SerializedName("nameth")
    @Expose
    private String nameth;
    @SerializedName("nameen")
    @Expose
    private String nameen;

    public String getNameth() {
        return nameth;
    }

    public String getNameen() {
        return nameen;
    }

}
