/*
 * Wraps the Datum list sent under "data"; getData is null when the reply lacks that key, which
 * Checkitem04 checks before looping.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Overfound {

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

}
