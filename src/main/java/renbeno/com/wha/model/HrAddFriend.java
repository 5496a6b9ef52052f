/*
 * Holds a person's code, Thai name and Thai title name as mapped by Gson, plus a checked flag that
 * starts false and is the only value callers can change.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HrAddFriend {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("nameth")
    @Expose
    private String nameth;
    @SerializedName("hr_title_nameth")
    @Expose
    private String hrTitleNameth;
    private boolean checked;

    public String getCode() {
        return code;
    }

    public String getNameth() {
        return nameth;
    }

    public String getHrTitleNameth() {
        return hrTitleNameth;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
