/*
 * Declares Retrofit endpoints that put the api_token in each request body, as a form field or a
 * multipart part, usually next to device_id and version. loginRequest is the only call without a
 * token and sends credentials with a force flag and fms_id instead. Every call returns the raw
 * ResponseBody. The pp and presensi-android paths each have two variants, one with named parts and
 * one built from two PartMaps whose keys become part names. Only logoutRequest and
 * requestUpdateData declare an Accept: application/json header.
 */
package id.go.syretix.abditebo.apihelper;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface BaseApiService {
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("logout")
    Call<ResponseBody> logoutRequest(@Field("api_token") String api_token,
                                     @Field("version") String version
        );

    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> loginRequest(@Field("nip") String nip,
                                    @Field("password") String password,
                                    @Field("force") Integer force,
                                    @Field("device_id") String device_id,
                                    @Field("fms_id") String fms_id,
                                    @Field("version") String version,
                                    @Field("model") String model
                                    );

    /**
     * Sends only the token, with no device_id or version field.
     */
    @FormUrlEncoded
    @POST("refresh")
    Call<ResponseBody> refreshRequest(@Field("api_token") String api_token
    );

    /**
     * bulan is passed through as a string; no format is enforced here.
     */
    @FormUrlEncoded
    @POST("rekap-bulanan")
    Call<ResponseBody> rekapBulanan(@Field("api_token") String api_token,
                                    @Field("device_id") String device_id,
                                    @Field("bulan") String bulan,
                                    @Field("version") String version
    );

    @FormUrlEncoded
    @POST("profil")
    Call<ResponseBody> requestProfil(@Field("api_token") String api_token,
                                    @Field("device_id") String device_id,
                                    @Field("version") String version
    );

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("update-data")
    Call<ResponseBody> requestUpdateData(@Field("api_token") String api_token,
                                                @Field("device_id") String device_id,
                                                @Field("key") String key,
                                                @Field("version") String version);

    /**
     * The Java names lama and baru map to the form fields plama and pbaru.
     */
    @FormUrlEncoded
    @POST("ganti-password")
    Call<ResponseBody> gantiPassword(@Field("api_token") String api_token,
                                     @Field("device_id") String device_id,
                                     @Field("version") String version,
                                     @Field("plama") String lama,
                                     @Field("pbaru") String baru
        );

    /**
     * Each map entry becomes one part named by its key; String values go through the configured
     * request body converter, while RequestBody values are sent as given.
     */
    @Multipart
    @POST("pp")
    Call<ResponseBody> ppRequest(@PartMap Map<String, String> dataPart,
                                 @PartMap Map<String, RequestBody> filePart
    );

    /**
     * Same path as ppRequest, but each part is named explicitly and android_id is sent in place of
     * device_id.
     */
    @Multipart
    @POST("pp")
    Call<ResponseBody> ppRequest2(@Part("api_token") RequestBody api_token,
                                  @Part MultipartBody.Part file,
                                  @Part("android_id") RequestBody android_id,
                                  @Part("version") RequestBody version
    );

    @Multipart
    @POST("presensi-android")
    Call<ResponseBody> presensiRequest2(@PartMap Map<String, String> dataPart,
                                       @PartMap Map<String, RequestBody> filePart
    );

    /**
     * The parameter fr is sent under the part name fk; jarak, emu and android_id travel as
     * separate RequestBody parts, which the caller must build with a media type.
     */
    @Multipart
    @POST("presensi-android")
    Call<ResponseBody> presensiRequest(@Part("api_token") RequestBody api_token,
                                       @Part MultipartBody.Part file,
                                       @Part("jarak") RequestBody jarak,
                                       @Part("fk") RequestBody fr,
                                       @Part("emu") RequestBody emu,
                                       @Part("android_id") RequestBody android_id,
                                       @Part("version") RequestBody version
    );

    @FormUrlEncoded
    @POST("pengumuman")
    Call<ResponseBody> loadPengumuman(@Field("api_token") String api_token,
                                      @Field("device_id") String device_id,
                                      @Field("version") String version
    );

    /**
     * The parameter id_pengumuman is sent as the field id.
     */
    @FormUrlEncoded
    @POST("detail-pengumuman")
    Call<ResponseBody> detailPengumuman(@Field("api_token") String api_token,
                                        @Field("device_id") String device_id,
                                        @Field("id") String id_pengumuman,
                                        @Field("version") String version
    );

    @FormUrlEncoded
    @POST("lokasi")
    Call<ResponseBody> lokasiRequest(@Field("api_token") String api_token,
                                        @Field("device_id") String device_id,
                                      @Field("version") String version,
                                      @Field("model") String model,
                                      @Field("cr") String cr
    );
}
