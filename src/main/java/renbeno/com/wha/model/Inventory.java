package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one stock item. Every value, numeric ones included, is kept as the raw JSON
 * string.
 */
public class Inventory {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("onhand")
    @Expose
    private String onhand;
    @SerializedName("uop")
    @Expose
    private String uop;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("nameth")
    @Expose
    private String nameth;
    @SerializedName("nameen")
    @Expose
    private String nameen;
    /**
     * A key missing from the response leaves its field null, so callers of these getters must
     * handle null.
     */
    @SerializedName("amt")
    @Expose
    private String amt;

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The onhand
     */
    public String getOnhand() {
        return onhand;
    }

    /**
     *
     * @param onhand
     * The onhand
     */
    public void setOnhand(String onhand) {
        this.onhand = onhand;
    }

    /**
     *
     * @return
     * The uop
     */
    public String getUop() {
        return uop;
    }

    /**
     *
     * @param uop
     * The uop
     */
    public void setUop(String uop) {
        this.uop = uop;
    }

    /**
     *
     * @return
     * The code
     */
    public String getCode() {
        return code;
    }

    /**
     *
     * @param code
     * The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     *
     * @return
     * The nameth
     */
    public String getNameth() {
        return nameth;
    }

    /**
     *
     * @param nameth
     * The nameth
     */
    public void setNameth(String nameth) {
        this.nameth = nameth;
    }

    /**
     *
     * @return
     * The nameen
     */
    public String getNameen() {
        return nameen;
    }

    /**
     *
     * @param nameen
     * The nameen
     */
    public void setNameen(String nameen) {
        this.nameen = nameen;
    }

    /**
     *
     * @return
     * The amt
     */
    public String getAmt() {
        return amt;
    }

    /**
     *
     * @param amt
     * The amt
     */
    public void setAmt(String amt) {
        this.amt = amt;
    }

}
