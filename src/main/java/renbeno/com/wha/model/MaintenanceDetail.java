/*
 * Holds one maintenance check item: seven strings mapped by Gson (code, name, pattern, min, max,
 * note, result) and three values outside the reply, all set through the one constructor and then
 * read through getters only. min, max and result are kept as text rather than numbers, so they
 * stay exactly as the reply or caller gave them, and any comparison between them needs parsing
 * first.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaintenanceDetail {

    @SerializedName("mainten_code")
    @Expose
    private String mainten_code;
    @SerializedName("mainten_name")
    @Expose
    private String mainten_name;
    @SerializedName("pattern")
    @Expose
    private String pattern;
    @SerializedName("min")
    @Expose
    private String min;
    @SerializedName("max")
    @Expose
    private String max;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("result")
    @Expose
    private String result;
    /**
     * Not in the reply: the PM order id, the equipment code and the item's 0-based position within
     * that equipment, set by PMDetailActivity when it rebuilds each detail.
     */
    private String id;
    private String eq_code;
    /**
     * position is a primitive int, so a detail filled by Gson alone reads 0, the same value as the
     * first item of an equipment.
     */
    private int position;

    public MaintenanceDetail(String mainten_code, String mainten_name, String pattern, String min, String max, String note, String result, String id, String eq_code, int position) {
        this.mainten_code = mainten_code;
        this.mainten_name = mainten_name;
        this.pattern = pattern;
        this.min = min;
        this.max = max;
        this.note = note;
        this.result = result;
        this.id = id;
        this.eq_code = eq_code;
        this.position = position;
    }

    public String getMainten_code() {
        return mainten_code;
    }

    public String getMainten_name() {
        return mainten_name;
    }

    public String getPattern() {
        return pattern;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getNote() {
        return note;
    }

    public String getResult() {
        return result;
    }

    public String getId() {
        return id;
    }

    public String getEq_code() {
        return eq_code;
    }

    public int getPosition() {
        return position;
    }

}
