/*
 * Declares six Retrofit form POST endpoints that each send api_token, device_id and version
 * alongside call-specific fields, and return the raw ResponseBody for the caller to parse. The
 * token travels as an ordinary form field, so every call needs the caller to supply it; Retrofit
 * drops any field whose value is null. Four calls address a single item through the id field.
 */
package id.go.syretix.abditebo.apihelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiSurat {

    /**
     * Carries only the three fields every call sends, with no item id.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("level")
    Call<ResponseBody> requestLevel(@Field("api_token") String apiToken,
                                   @Field("device_id") String deviceId,
                                   @Field("version") String version
    );

    /**
     * The parameter mydate is sent under the field name date; any string is passed through, with
     * no format check here.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("surat-masuk")
    Call<ResponseBody> suratMasuk(@Field("api_token") String apiToken,
                                  @Field("device_id") String deviceId,
                                  @Field("date") String mydate,
                                  @Field("jenis") String jenis,
                                  @Field("version") String version
    );

    /**
     * jenis travels with the id here and in kirimDisposisi, but suratSelesai and naikkanSurat send
     * no jenis.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("detail-surat")
    Call<ResponseBody> detailSurat(@Field("api_token") String apiToken,
                                   @Field("device_id") String deviceId,
                                   @Field("id") String id,
                                   @Field("jenis") String jenis,
                                   @Field("version") String version
    );

    /**
     * Sends eight fields; tujuan, isi and asal are the ones beyond the item id and jenis.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("post-disposisi")
    Call<ResponseBody> kirimDisposisi(@Field("api_token") String apiToken,
                                      @Field("device_id") String deviceId,
                                      @Field("id") String id,
                                      @Field("jenis") String jenis,
                                      @Field("tujuan") String tujuan,
                                      @Field("isi") String isi,
                                      @Field("asal") String asal,
                                      @Field("version") String version
    );

    /**
     * Sends a free-text keterangan with the id and no jenis field.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("selesai")
    Call<ResponseBody> suratSelesai(@Field("api_token") String apiToken,
                                      @Field("device_id") String deviceId,
                                      @Field("id") String id,
                                      @Field("keterangan") String keterangan,
                                      @Field("version") String version
    );

    /**
     * Smallest request of the set: only the id plus the three common fields.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("naikkan-surat")
    Call<ResponseBody> naikkanSurat(@Field("api_token") String apiToken,
                                    @Field("device_id") String deviceId,
                                    @Field("id") String id,
                                    @Field("version") String version
    );
}
