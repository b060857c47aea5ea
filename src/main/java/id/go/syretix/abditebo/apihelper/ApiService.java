/*
 * Declares the Retrofit endpoints that UtilsApi.getAPIService builds against BASE_URL_API_ABSENSI;
 * each is a POST that returns the raw ResponseBody, so callers parse the JSON themselves. Login
 * and logout send device details as separate form fields. Most other calls pack their payload into
 * one data field or a loginfo array, and the two upload calls use multipart bodies.
 */
package id.go.syretix.abditebo.apihelper;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> doLogin(
            @Field("username") String username,
            @Field("password") String password,
            @Field("version") String version,
            @Field("device_id") String deviceId,
            @Field("model") String model,
            @Field("loginfo") JSONObject loginfo
            );

    /**
     * The whole request is one data field holding the JSONObject's string form; doProfil and
     * doGantiPassword follow the same pattern.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("layout/main")
    Call<ResponseBody> doMainLayout(
            @Field("data") JSONObject data
    );

    /**
     * Unlike doLogin, loginfo is taken here as an already serialized String, and no username or
     * password is sent.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("logout")
    Call<ResponseBody> doLogout(
            @Field("version") String version,
            @Field("device_id") String deviceId,
            @Field("model") String model,
            @Field("loginfo") String loginfo
    );


    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("pegawai/profil")
    Call<ResponseBody> doProfil(
            @Field("data") JSONObject data
    );

    /**
     * loginfo is a JSONArray, the same type that AppHelper.getLogInfo returns.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("presensi/prep")
    Call<ResponseBody> doPrepPresensi(
            @Field("version") String version,
            @Field("device_id") String device_id,
            @Field("loginfo") JSONArray loginfo
    );

    /**
     * The file part carries its own part name and content type from how the caller built the
     * MultipartBody.Part; the other parts take the names in their annotations.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("presensi/android")
    Call<ResponseBody> presensiRequest(
            @Part MultipartBody.Part file,
            @Part("id_jadwal") RequestBody id_jadwal,
            @Part("version") RequestBody version,
            @Part("device_id") RequestBody device_id,
            @Part("loginfo") RequestBody loginfo
    );

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("pengumuman")
    Call<ResponseBody> doPengumuman(
            @Field("version") String version,
            @Field("device_id") String device_id,
            @Field("data") JSONArray data,
            @Field("loginfo") JSONArray loginfo
    );

    /**
     * The Java parameter date is sent under the form field name data.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("presensi/rekap")
    Call<ResponseBody> doRekap(
            @Field("version") String version,
            @Field("device_id") String device_id,
            @Field("data") JSONArray date,
            @Field("loginfo") JSONArray loginfo
    );

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("ganti-password")
    Call<ResponseBody> doGantiPassword(@Field("data") JSONObject jsonObject);

    /**
     * data is a RequestBody, so its media type is whatever the caller gave it when building it.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("upload-pp")
    Call<ResponseBody> doUploadPP(@Part MultipartBody.Part file,
                                  @Part("data") RequestBody data
    );

}
