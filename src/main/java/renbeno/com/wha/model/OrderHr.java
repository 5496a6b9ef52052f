/*
 * Holds one staff entry: group, user id, Thai and English names, title and amount of work, mapped
 * by Gson from the keys of the same names or given to the constructor, and read through getters
 * only.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderHr {

    @SerializedName("hr_group")
    @Expose
    private String hr_group;
    @SerializedName("userid")
    @Expose
    private String userid;
    @SerializedName("nameth")
    @Expose
    private String nameth;
    @SerializedName("nameen")
    @Expose
    private String nameen;
    @SerializedName("hr_title")
    @Expose
    private String hr_title;
    /**
     * amount_work is kept as the text sent, not as a number, so summing or comparing amounts needs
     * parsing first.
     */
    @SerializedName("amount_work")
    @Expose
    private String amount_work;

    public OrderHr(String hr_group, String userid, String nameth, String nameen, String hr_title, String amount_work) {
        this.hr_group = hr_group;
        this.userid = userid;
        this.nameth = nameth;
        this.nameen = nameen;
        this.hr_title = hr_title;
        this.amount_work = amount_work;
    }

    public String getHr_group() {
        return hr_group;
    }

    public String getUserid() {
        return userid;
    }

    public String getNameth() {
        return nameth;
    }

    public String getNameen() {
        return nameen;
    }

    public String getHr_title() {
        return hr_title;
    }

    public String getAmount_work() {
        return amount_work;
    }

}
