/*
 * Declares the Retrofit endpoints the app calls on its PHP back end: work orders with their
 * inventory requests and attachments, inventory lookups by code, barcode or RFID, login, machine
 * and department lookups, and the asset-check queries for departments, machines and over-found or
 * not-found items. Callers build an implementation with Retrofit's create and then enqueue or
 * execute the returned Call. Relative paths resolve against the client's base URL, and each
 * response body is converted into the named model type.
 */
package renbeno.com.wha.api;

import java.util.ArrayList;
import java.util.List;

import renbeno.com.wha.model.HrAddFriend;
import renbeno.com.wha.model.Inventory;
import renbeno.com.wha.model.JobRequestNew;
import renbeno.com.wha.model.ListPm;
import renbeno.com.wha.model.Login;
import renbeno.com.wha.model.Master;
import renbeno.com.wha.model.McDept;
import renbeno.com.wha.model.NewWo;
import renbeno.com.wha.model.News;
import renbeno.com.wha.model.Overfound;
import renbeno.com.wha.model.Post;
import renbeno.com.wha.model.SelectLocation;
import renbeno.com.wha.model.ShowDepartment;
import renbeno.com.wha.model.Status;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIService {
    /**
     * Query values are appended to the URL. Retrofit leaves out a parameter whose value is null,
     * so a null search sends only username.
     */
    @GET("get_job_request_new.php")
    Call<List<JobRequestNew>> getJobRequestNew(
            @Query("username") String username,
            @Query("search") String search
    );
    @GET("get_wo_request.php")
    Call<List<NewWo>> getWoRequest(
            @Query("userid") String userid
    );
    @GET("get_wo_detail.php")
    Call<NewWo> getWoDetail(
            @Query("wono") String wono
    );
    /**
     * FormUrlEncoded POSTs send each Field as a form pair in the body. A Void call discards the
     * response body, so callers learn the outcome only from the HTTP status or onFailure.
     */
    @FormUrlEncoded
    @POST("delete_wo_inv_request.php")
    Call<Void> deleteWoInvRequest(
            @Field("wono") String wono,
            @Field("inv") String inv
    );
    @FormUrlEncoded
    @POST("insert_inv_request.php")
    Call<Void> insertInvRequest(
            @Field("wono") String wono,
            @Field("userid") String userid,
            @Field("inv") String inv,
            @Field("amt") String amt,
            @Field("uop") String uop
    );
    @FormUrlEncoded
    @POST("insert_wo_request_file.php")
    Call<Void> insert_wo_request_file(
            @Field("wono") String wono,
            @Field("image_name") String image_name
    );
    @GET("get_inv.php")
    Call<List<Inventory>> getInv(
            @Query("username") String username,
            @Query("search") String search
    );
    @GET("get_inv_detail.php")
    Call<Inventory> getInvDetail(
            @Query("inv") String inv,
            @Query("username") String username
    );
    @FormUrlEncoded
    @POST("update_change_responsibled.php")
    Call<Void> updateChangeResponsibled(
            @Field("wono") String wono,
            @Field("userid") String userid
    );
    /**
     * A list in a Field is sent as one form pair per element, all named rfid[], which PHP reads as
     * an array. An empty list sends no rfid pair at all.
     */
    @FormUrlEncoded
    @POST("get_inv_rfid.php")
    Call<List<Inventory>> getInvRFID(
            @Field("rfid[]") ArrayList<String> rfid
    );
    /**
     * Multipart upload: the file part carries its own name and content headers from
     * MultipartBody.Part, and name goes as a separate part. The reply is parsed as a list of
     * Inventory.
     */
    @Multipart
    @POST("upload_image.php")
    Call<List<Inventory>> uploadImage(
            @Part MultipartBody.Part file,
            @Part("name") RequestBody name
    );
    @GET("get_inv_request.php")
    Call<List<Inventory>> getInvRequest(
            @Query("wono") String wono,
            @Query("username") String username
    );
    @FormUrlEncoded
    @POST("get_inv_code_from_barcode.php")
    Call<Inventory> getInvCodeFromBarcode(
            @Field("inv_barcode") String inv_barcode
    );
    /**
     * A full URL here overrides the client's base URL, so login always goes to this fixed host
     * whatever server path is configured.
     */
    @FormUrlEncoded
    @POST("http://203.0.113.141/PMII_2017_standard_multi_wha/service/login_mobile.php")
    Call<Login> login(
            @Field("username") String username,
            @Field("password") String password
    );

    @FormUrlEncoded
    @POST("get_mc.php")
    Call<SelectLocation> getMachine(
            @Field("code") String code
    );
    /**
     * A path starting with a slash resolves against the host root of the base URL and drops any
     * path the base URL carries. getDept, moveMachine, getLocation and getFeed resolve the same
     * way.
     */
    @GET("/vt_get_json/json_pm.php")
    Call<ListPm> getListPm(
    );
    @GET("/PMII_2017_standard/mobile_service/dept_all.php")
    Call<McDept> getDept(
    );
    @FormUrlEncoded
    @POST("/pmii_barcode_vt/post_machine.php")
    Call<Post> moveMachine(
            @Field("tags") String tags,
            @Field("loca") String loca
    );
    @FormUrlEncoded
    @POST("/pmii_barcode_vt/post_machine_select.php")
    Call<SelectLocation> getLocation(
            @Field("code") String code
    );
    @FormUrlEncoded
    @POST("get_status.php")
    Call<Status> getStatus(
            @Field("username") String username
    );
    @FormUrlEncoded
    @POST("/test/dayu.php")
    Call<News> getFeed(
            @Field("code") String code
    );
    @Multipart
    @POST("upload_attach_pm.php")
    Call<Void> uploadAttachPm(
            @Part MultipartBody.Part file,
            @Part("id") RequestBody id,
            @Part("code") RequestBody code,
            @Part("equip") RequestBody equip
    );
    @Multipart
    @POST("upload_attach_bm.php")
    Call<Void> uploadAttachBm(
            @Part MultipartBody.Part file,
            @Part("name") RequestBody name,
            @Part("wono") RequestBody wono
    );
    @GET("get_attach_pm.php")
    Call<List<Master>> getAttachPm(
            @Query("id") String id,
            @Query("code") String code,
            @Query("equip") String equip,
            @Query("userid") String userid
    );
    @GET("get_attach_bm.php")
    Call<List<Master>> getAttachBm(
            @Query("wono") String wono,
            @Query("userid") String userid
    );
    /**
     * Takes no parameters and returns the body as a String, which needs a converter on the client
     * that can produce String.
     */
    @GET("check_update.php")
    Call<String> checkUpdate(
    );
    @FormUrlEncoded
    @POST("update_wo_cause.php")
    Call<Void> updateWoCause(
            @Field("wono") String wono,
            @Field("wo_cause") String wo_cause
    );
    @FormUrlEncoded
    @POST("update_wo_remedy.php")
    Call<Void> updateWoRemedy(
            @Field("wono") String wono,
            @Field("remedy_code") String remedy_code
    );
    @GET("get_hr_add_friend.php")
    Call<List<HrAddFriend>> getHrAddFriend(
            @Query("userid") String userid
    );

    /**
     * The Java parameter userid is sent under the form name user_id, and the server reads the form
     * name, not the parameter name.
     */
    @FormUrlEncoded
    @POST("showdepartment.php")
    Call<ShowDepartment> getDepartment(
            @Field("user_id") String userid,
            @Field("factory") String factory
    );
    @FormUrlEncoded
    @POST("showmachine.php")
    Call<ShowDepartment> getMachineList(
            @Field("user_id") String userid,
            @Field("department") String department
    );
    /**
     * Over-found items come back as Overfound, while the not-found query below reuses
     * ShowDepartment, so each reply must be parsed with its own type.
     */
    @FormUrlEncoded
    @POST("checkitem_overfound.php")
    Call<Overfound> getItemOver(
            @Field("department") String department,
            @Field("string_mac") String string_mac
    );
    @FormUrlEncoded
    @POST("checkitem_notfound.php")
    Call<ShowDepartment> getItemYet(
            @Field("department") String department,
            @Field("string_mac") String string_mac
    );

}
