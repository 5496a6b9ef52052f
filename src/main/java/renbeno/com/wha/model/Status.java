/*
 * Holds three totals as Gson reads them from the total_wo, total_order and total_pm keys. Each
 * stays a String, so callers must parse it before any arithmetic, and a missing key leaves its
 * total null.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("total_wo")
    @Expose
    private String totalWo;
    @SerializedName("total_order")
    @Expose
    private String totalOrder;
    @SerializedName("total_pm")
    @Expose
    private String totalPm;

    /**
     * 
     * @return
     *     The totalOrder
     */
    public String getTotalOrder() {
        return totalOrder;
    }

    /**
     * 
     * @param totalOrder
     *     The total_order
     */
    public void setTotalOrder(String totalOrder) {
        this.totalOrder = totalOrder;
    }
    
    /**
     * Returns the raw total_wo text. For example, "12" must go through Integer.parseInt to become
     * 12, which throws on null or non-numeric text.
     */
    public String getTotalWo() {
        return totalWo;
    }
    
    public void setTotalWo(String totalWo) {
        this.totalWo = totalWo;
    }

    /**
     * 
     * @return
     *     The totalPm
     */
    public String getTotalPm() {
        return totalPm;
    }

    /**
     * 
     * @param totalPm
     *     The total_pm
     */
    public void setTotalPm(String totalPm) {
        this.totalPm = totalPm;
    }
    
}
