/*
 * Holds one order record: its id and code, the machine's code and name, status, responsible person
 * and order date, all strings mapped by Gson from keys of the same names or passed to the
 * constructor, and unchanged afterwards.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PM {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("machine_code")
    @Expose
    private String machine_code;
    @SerializedName("machine_name")
    @Expose
    private String machine_name;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("responsible")
    @Expose
    private String responsible;
    /**
     * order_date stays a string, so sorting or comparing dates needs parsing first.
     */
    @SerializedName("order_date")
    @Expose
    private String order_date;

    /**
     * Argument order matches the field order: id, code, machine_code, machine_name, status,
     * responsible, order_date; since all are strings, swapping two still compiles.
     */
    public PM(String id, String code, String machine_code, String machine_name, String status, String responsible, String order_date) {
        this.id = id;
        this.code = code;
        this.machine_code = machine_code;
        this.machine_name = machine_name;
        this.status = status;
        this.responsible = responsible;
        this.order_date = order_date;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public String getMachine_name() {
        return machine_name;
    }

    public String getStatus() {
        return status;
    }

    public String getResponsible() {
        return responsible;
    }

    public String getOrder_date() {
        return order_date;
    }

}
