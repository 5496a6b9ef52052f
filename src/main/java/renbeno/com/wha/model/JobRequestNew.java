/*
 * Holds one job request record read from JSON with Gson. Each private String field is bound by
 * @SerializedName to a snake_case key such as equip_nameth or pm_instruction_nameth. @Expose marks
 * every field for inclusion when Gson is built to honour that annotation. The getters and setters
 * only read and assign the fields, with no checks or conversion, so a key missing from the JSON
 * leaves its field null.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobRequestNew {

    @SerializedName("level")
    @Expose
    private String level;
    @SerializedName("equip_nameth")
    @Expose
    private String equipNameth;
    /**
     * Kept as the raw JSON text; nothing here parses or checks it, so callers get whatever string
     * was received.
     */
    @SerializedName("gid_time")
    @Expose
    private String gidTime;
    @SerializedName("eq_code")
    @Expose
    private String eqCode;
    @SerializedName("mc_code")
    @Expose
    private String mcCode;
    @SerializedName("machine_nameth")
    @Expose
    private String machineNameth;
    @SerializedName("mc_dept")
    @Expose
    private String mcDept;
    @SerializedName("machine_dept_nameth")
    @Expose
    private String machineDeptNameth;
    @SerializedName("mainten_code")
    @Expose
    private String maintenCode;
    @SerializedName("pm_instruction_nameth")
    @Expose
    private String pmInstructionNameth;

    /**
     *
     * @return
     * The level
     */
    public String getLevel() {
        return level;
    }

    /**
     *
     * @param level
     * The level
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     *
     * @return
     * The equipNameth
     */
    public String getEquipNameth() {
        return equipNameth;
    }

    /**
     *
     * @param equipNameth
     * The equip_nameth
     */
    public void setEquipNameth(String equipNameth) {
        this.equipNameth = equipNameth;
    }

    /**
     *
     * @return
     * The gidTime
     */
    public String getGidTime() {
        return gidTime;
    }

    /**
     *
     * @param gidTime
     * The gid_time
     */
    public void setGidTime(String gidTime) {
        this.gidTime = gidTime;
    }

    /**
     *
     * @return
     * The eqCode
     */
    public String getEqCode() {
        return eqCode;
    }

    /**
     *
     * @param eqCode
     * The eq_code
     */
    public void setEqCode(String eqCode) {
        this.eqCode = eqCode;
    }

    /**
     *
     * @return
     * The mcCode
     */
    public String getMcCode() {
        return mcCode;
    }

    /**
     *
     * @param mcCode
     * The mc_code
     */
    public void setMcCode(String mcCode) {
        this.mcCode = mcCode;
    }

    /**
     *
     * @return
     * The machineNameth
     */
    public String getMachineNameth() {
        return machineNameth;
    }


    /**
     * The setters below assign without checks, so a null or empty argument is stored as it is.
     */
    public void setMachineNameth(String machineNameth) {
        this.machineNameth = machineNameth;
    }

    public String getMcDept() {
        return mcDept;
    }


    public void setMcDept(String mcDept) {
        this.mcDept = mcDept;
    }

    public String getMachineDeptNameth() {
        return machineDeptNameth;
    }


    public void setMachineDeptNameth(String machineDeptNameth) {
        this.machineDeptNameth = machineDeptNameth;
    }


    public String getMaintenCode() {
        return maintenCode;
    }

    public void setMaintenCode(String maintenCode) {
        this.maintenCode = maintenCode;
    }

    public String getPmInstructionNameth() {
        return pmInstructionNameth;
    }

    public void setPmInstructionNameth(String pmInstructionNameth) {
        this.pmInstructionNameth = pmInstructionNameth;
    }

}
