/*
 * Carries one record of many loosely related string fields between screens and into a search
 * dialog. The class implements the search library's Searchable, whose getTitle() here returns
 * nameth, and Android's Parcelable, writing and reading every field as a string in one fixed
 * order. The six-argument constructor fills only nameth, amt, code, min, max and threshold and
 * leaves the rest null. Other fields are set through setters, by direct access from classes in the
 * same package, or by rebuilding from a Parcel. writeToParcel and the Parcel constructor must list
 * fields in exactly the same sequence, because a Parcel carries no field names and values are
 * matched by position.
 */
package renbeno.com.wha.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.mirrajabi.searchdialog.core.Searchable;

public class Post implements Searchable, Parcelable {
    String id;
    String url;
    String title;
    String req_date;
    String sender;
    String path_photo;
    String details;
    String vender_bit_id;
    String message;
    String user_id;
    String item_id;
    String category;
    String amount;
    String token;

    /**
     * Unlike its neighbours, no is private, so only getNo and setNo reach it; it is the first
     * value written to and read from a parcel.
     */
    private String no;
    String code;
    String nameth;
    String nameen;
    String address;
    String price;
    String img_name;
    String img_path;
    String ts;
    String nameProduct;
    String company;
    String companycode;
    String wono;
    String requestor;
    String mc_code;
    String mc_dept;
    String success;
    String responsibled;
    String status;
    String startdatetime;
    String enddatetime;
    String hr_nameth;
    String hr;
    String issuedate;
    String department_code;
    String machine_code;
    String symptom_code;
    String etc;
    String machine_name;
    String symptom_name;
    String amt;
    String min;
    String max;
    String threshold;

    String wo_worktime;
    String picfi_loca;

    /**
     * Java allows this getter to come before the equip_nameth field it returns. Where a field is
     * declared does not affect parcel order, which only writeToParcel and the Parcel constructor
     * set.
     */
    public String getEquip_nameth() {
        return equip_nameth;
    }

    public void setEquip_nameth(String equip_nameth) {
        this.equip_nameth = equip_nameth;
    }

    String equip_nameth;
    String chk_mcstop;

    public String getChk_mcstop() {
        return chk_mcstop;
    }

    public void setChk_mcstop(String chk_mcstop) {
        this.chk_mcstop = chk_mcstop;
    }

    public String getWo_worktime() {
        return wo_worktime;
    }

    public void setWo_worktime(String wo_worktime) {
        this.wo_worktime = wo_worktime;
    }

    /**
     * Reads values back in the order writeToParcel wrote them. Adding, removing or moving a field
     * in only one of the two lists shifts every later value into the wrong field, for example url
     * would be read into id. A null written by writeString comes back as null.
     */
    protected Post(Parcel in) {
        no = in.readString();
        id = in.readString();
        url = in.readString();
        title = in.readString();
        req_date = in.readString();
        sender = in.readString();
        path_photo = in.readString();
        details = in.readString();
        vender_bit_id =in.readString();
        message = in.readString();
        user_id = in.readString();
        item_id =in.readString();
        category =in.readString();
        amount =in.readString();
        token = in.readString();
        code = in.readString();
        nameth = in.readString();
        nameen = in.readString();
        address = in.readString();
        price = in.readString();
        img_name = in.readString();
        img_path =in.readString();
        ts = in.readString();
        nameProduct = in.readString();;
        company = in.readString();;
        companycode = in.readString();;
        wono = in.readString();;
        requestor = in.readString();;
        mc_code = in.readString();
        mc_dept = in.readString();
        success = in.readString();;
        responsibled = in.readString();;
        status = in.readString();;
        startdatetime = in.readString();;
        enddatetime = in.readString();;
        hr_nameth = in.readString();;
        hr = in.readString();;
        issuedate = in.readString();;
        department_code = in.readString();;
        machine_code = in.readString();;
        symptom_code = in.readString();;
        etc = in.readString();;
        machine_name = in.readString();;
        symptom_name = in.readString();;
        amt = in.readString();;
        min = in.readString();
        max = in.readString();
        threshold = in.readString();;
        // These trailing fields come last in both lists, so a new field appended after chk_mcstop
        // in both places leaves every earlier position unchanged.
        wo_worktime = in.readString();;
        picfi_loca = in.readString();;
        equip_nameth = in.readString();;
        chk_mcstop = in.readString();
    }

    /**
     * min, max and threshold are kept as strings, so callers must parse them before comparing them
     * as numbers.
     */
    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    /**
     * Satisfies Searchable by returning nameth rather than the title field, which is only carried
     * through parcels; a Post made without nameth returns null here.
     */
    @Override
    public String getTitle() {
        return getNameth();
    }

    public String getPicfi_loca() {
        return picfi_loca;
    }

    public void setPicfi_loca(String picfi_loca) {
        this.picfi_loca = picfi_loca;
    }

    /**
     * Android uses this static CREATOR to rebuild Post objects from a Parcel, for example when one
     * is read back from an Intent extra; newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * Arguments come in the order nameth, amt, code, min, max, threshold, not the order of the
     * field declarations. For example, new Post("A", "5", "C1", "1", "10", "3") gives getNameth()
     * "A", getAmt() "5", getCode() "C1" and getTitle() "A". min, max and threshold are stored as
     * given, with no check that min is below max.
     */
    public Post(String nameth,String amt, String code,String min, String max, String threshold) {
        this.amt = amt;
        this.nameth = nameth;
        this.code = code;
        this.min = min;
        this.max = max;
        this.threshold = threshold;
    }


    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    /**
     * Getters without setters, such as getID and getUrl, return null unless the value came from a
     * parcel or was assigned directly from the same package.
     */
    public String getID() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getReqDate() {
        return req_date;
    }

    public String getSender() {
        return sender;
    }

    public String getPhoto() {
        return path_photo;
    }

    public String getDetails() {
        return details;
    }

    public String getVender_bit_id() {
        return vender_bit_id;
    }

    public String getMessage() {
        return message;
    }

    public String getUserID() {
        return user_id;
    }

    public String getItemID() {
        return item_id;
    }

    public String getCategory() {
        return category;
    }

    public String getAmount() {
        return amount;
    }

    public String getToken(){
        return token;
    }

    public String getCode() { return code; }

    public String getNameth() { return nameth; }

    public String getNameen() { return nameen; }

    public String getAddress() { return address; }

    public String getPrice() { return price; }

    public String getImgname(){
        return img_name;
    }

    public String getImgpath()
    {
        return img_path;
    }

    public String getTS()
    {
        return ts;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanycode() {
        return companycode;
    }

    public String getWono() {
        return wono;
    }

    public String getRequestor() {
        return requestor;
    }

    public String getMc_code() {
        return mc_code;
    }

    public String getMc_dept() {
        return mc_dept;
    }

    public String getSuccess() {
        return success;
    }

    public String getResponsibled() {
        return responsibled;
    }

    public String getStatus() {
        return status;
    }

    public String getStartdatetime() {
        return startdatetime;
    }

    public String getEnddatetime() {
        return enddatetime;
    }

    public String getHr_nameth() {
        return hr_nameth;
    }

    public String getHr() {
        return hr;
    }

    public String getIssuedate() {
        return issuedate;
    }

    public String getDepartment_code() {
        return department_code;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public String getSymptom_code() {
        return symptom_code;
    }

    public String getEtc() {
        return etc;
    }

    public String getMachine_name() {
        return machine_name;
    }

    public String getSymptom_name() {
        return symptom_name;
    }

    public String getAmt() {
        return amt;
    }


    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused because every field is written as a string; the sequence from no through
     * chk_mcstop fixes the order that the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(no);
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(req_date);
        dest.writeString(sender);
        dest.writeString(path_photo);
        dest.writeString(details);
        dest.writeString(vender_bit_id);
        dest.writeString(message);
        dest.writeString(user_id);
        dest.writeString(item_id);
        dest.writeString(category);
        dest.writeString(amount);
        dest.writeString(token);
        dest.writeString(code);
        dest.writeString(nameth);
        dest.writeString(nameen);
        dest.writeString(address);
        dest.writeString(price);
        dest.writeString(img_name);
        dest.writeString(img_path);
        dest.writeString(ts);
        dest.writeString(nameProduct);
        dest.writeString(company);
        dest.writeString(companycode);
        dest.writeString(wono);
        dest.writeString(requestor);
        dest.writeString(mc_code);
        dest.writeString(mc_dept);
        dest.writeString(success);
        dest.writeString(responsibled);
        dest.writeString(status);
        dest.writeString(startdatetime);
        dest.writeString(enddatetime);
        dest.writeString(hr_nameth);
        dest.writeString(hr);
        dest.writeString(issuedate);
        dest.writeString(department_code);
        dest.writeString(machine_code);
        dest.writeString(symptom_code);
        dest.writeString(etc);
        dest.writeString(machine_name);
        dest.writeString(symptom_name);
        dest.writeString(amt);
        dest.writeString(min);
        dest.writeString(max);
        dest.writeString(threshold);
        dest.writeString(wo_worktime);
        dest.writeString(picfi_loca);
        dest.writeString(equip_nameth);
        dest.writeString(chk_mcstop);

    }
}
