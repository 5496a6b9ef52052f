/*
 * Holds one work order record as Gson maps it from JSON. Each String field is bound by
 * @SerializedName to its snake_case key, and several codes come paired with a readable name from
 * the same record: symptom_code with symptom_name, wo_cause with wo_cause_nameth, wo_remedy with
 * wo_remedy_nameth and wo_state with wo_state_name. Getters and setters only read and write
 * fields, with no checks or conversions, so nothing here keeps a code and its name in step. A key
 * absent from the JSON leaves its field null.
 */
package renbeno.com.wha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewWo {
    @SerializedName("wono")
    @Expose
    private String wono;
    @SerializedName("machine_code")
    @Expose
    private String machineCode;
    @SerializedName("machine_name")
    @Expose
    private String machineName;
    @SerializedName("symptom_code")
    @Expose
    private String symptomCode;
    @SerializedName("symptom_name")
    @Expose
    private String symptomName;
    @SerializedName("wo_symptom")
    @Expose
    private String woSymptom;
    @SerializedName("responsibled")
    @Expose
    private String responsibled;
    @SerializedName("requestor")
    @Expose
    private String requestor;
    /**
     * Dates and times such as issuedate and wo_worktime stay as unparsed strings; any parsing or
     * formatting is left to callers.
     */
    @SerializedName("issuedate")
    @Expose
    private String issuedate;
    @SerializedName("department_code")
    @Expose
    private String departmentCode;
    /**
     * wo_state holds a code and wo_state_name its label. setWoState does not touch the name, so
     * setting one without the other can leave them disagreeing.
     */
    @SerializedName("wo_state")
    @Expose
    private String woState;
    @SerializedName("wo_state_name")
    @Expose
    private String woStateName;
    @SerializedName("etc")
    @Expose
    private String etc;
    @SerializedName("wo_worktime")
    @Expose
    private String woWorktime;
    @SerializedName("wo_cause_nameth")
    @Expose
    private String woCauseNameth;
    @SerializedName("wo_cause")
    @Expose
    private String woCause;
    @SerializedName("wo_remedy")
    @Expose
    private String woRemedy;
    @SerializedName("wo_remedy_nameth")
    @Expose
    private String woRemedyNameth;
    /**
     * chk_mcstop, picfi_loca and department_name have getters but no setters, so within this class
     * they are filled only when Gson assigns fields by reflection during deserialization.
     */
    @SerializedName("chk_mcstop")
    @Expose
    private String chkMcstop;
    @SerializedName("picfi_loca")
    @Expose
    private String picfiLoca;
    @SerializedName("department_name")
    @Expose
    private String departmentName;
    /**
     * The cause and remedy pairs below each keep a code and a separate name; setting the code
     * neither looks up nor clears its name.
     */
    public String getWoCause() {
        return woCause;
    }
    public void setWoCause(String woCause) {
        this.woCause = woCause;
    }
    public String getWoCauseNameth() {
        return woCauseNameth;
    }
    public void setWoCauseNameth(String woCauseNameth) {
        this.woCauseNameth = woCauseNameth;
    }
    public String getWoRemedy() {
        return woRemedy;
    }
    public void setWoRemedy(String woRemedy) {
        this.woRemedy = woRemedy;
    }
    public String getWoRemedyNameth() {
        return woRemedyNameth;
    }
    public void setWoRemedyNameth(String woRemedyNameth) {
        this.woRemedyNameth = woRemedyNameth;
    }
    public String getChkMcstop() {
        return chkMcstop;
    }
    public String getPicfiLoca() {
        return picfiLoca;
    }
    public String getDepartmentName() {
        return departmentName;
    }
    /**
     * department_code has a setter, while department_name has only a getter. A code changed after
     * parsing therefore keeps the name that came with the original JSON.
     */
    public String getDepartmentCode() {
        return departmentCode;
    }

    /**
     *
     * @param departmentCode
     * The department_code
     */
    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    /**
     *
     * @return
     * The woState
     */
    public String getWoState() {
        return woState;
    }
    public void setWoState(String woState) {
        this.woState = woState;
    }
    public String getWoStateName() {
        return woStateName;
    }
    public void setWoStateName(String woStateName) {
        this.woStateName = woStateName;
    }
    public String getMachineCode() {
        return machineCode;
    }
    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }
    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }
    /**
     * symptom_code and symptom_name follow the same code-and-name pattern, while wo_symptom is a
     * third field filled on its own.
     */
    public String getSymptomCode() {
        return symptomCode;
    }
    public void setSymptomCode(String symptomCode) {
        this.symptomCode = symptomCode;
    }

    /**
     *
     * @return
     * The symptomName
     */
    public String getSymptomName() {
        return symptomName;
    }

    /**
     *
     * @param symptomName
     * The symptom_name
     */
    public void setSymptomName(String symptomName) {
        this.symptomName = symptomName;
    }

    /**
     *
     * @return
     * The woSymptom
     */
    public String getWoSymptom() {
        return woSymptom;
    }

    /**
     *
     * @param woSymptom
     * The wo_symptom
     */
    public void setWoSymptom(String woSymptom) {
        this.woSymptom = woSymptom;
    }

    /**
     *
     * @return
     * The responsibled
     */
    public String getResponsibled() {
        return responsibled;
    }

    /**
     *
     * @param responsibled
     * The responsibled
     */
    public void setResponsibled(String responsibled) {
        this.responsibled = responsibled;
    }

    /**
     *
     * @return
     * The requestor
     */
    public String getRequestor() {
        return requestor;
    }

    /**
     *
     * @param requestor
     * The requestor
     */
    public void setRequestor(String requestor) {
        this.requestor = requestor;
    }

    /**
     *
     * @return
     * The issuedate
     */
    public String getIssuedate() {
        return issuedate;
    }

    /**
     *
     * @param issuedate
     * The issuedate
     */
    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    /**
     *
     * @return
     * The etc
     */
    public String getEtc() {
        return etc;
    }

    /**
     *
     * @param etc
     * The etc
     */
    public void setEtc(String etc) {
        this.etc = etc;
    }

    /**
     *
     * @return
     * The wono
     */
    public String getWono() {
        return wono;
    }

    /**
     *
     * @param wono
     * The wono
     */
    public void setWono(String wono) {
        this.wono = wono;
    }

    /**
     *
     * @return
     * The woWorktime
     */
    public String getWoWorktime() {
        return woWorktime;
    }

    /**
     *
     * @param woWorktime
     * The wo_worktime
     */
    public void setWoWorktime(String woWorktime) {
        this.woWorktime = woWorktime;
    }

}
