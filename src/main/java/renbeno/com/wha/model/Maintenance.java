/*
 * Groups one equipment's code and name with its list of MaintenanceDetail check items, mapped by
 * Gson from eq_code, eq_name and eq_detail or passed to the constructor. getEq_detail returns the
 * held list itself, so changes made through it show here.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Maintenance {

    @SerializedName("eq_code")
    @Expose
    private String eq_code;
    @SerializedName("eq_name")
    @Expose
    private String eq_name;
    @SerializedName("eq_detail")
    @Expose
    private ArrayList<MaintenanceDetail> eq_detail;

    public Maintenance(String eq_code, String eq_name, ArrayList<MaintenanceDetail> eq_detail) {
        this.eq_code = eq_code;
        this.eq_name = eq_name;
        this.eq_detail = eq_detail;
    }

    public String getEq_code() {
        return eq_code;
    }

    public String getEq_name() {
        return eq_name;
    }

    public ArrayList<MaintenanceDetail> getEq_detail() {
        return eq_detail;
    }

}
