/*
 * Hosts a detail screen inflated from activity_detail_surat and sends three server requests,
 * suratSelesai, naikkanSurat and kirimDisposisi, each keyed by ids the caller passes in. Each
 * request method calls the ApiSurat client with the stored token, the device id and the app
 * version code. It then dismisses the shared progress dialog, parses the JSON reply, toasts the
 * server's text and closes the screen only when the server reports success. Listeners built by the
 * two factory methods toggle button ids in aJab and aTemp. A tapped file row reaches
 * onFileAdapterClicked, which opens a PDF viewer for that row.
 */
package id.go.syretix.abditebo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.adapter.DispoAdapter;
import id.go.syretix.abditebo.adapter.FileAdapter;
import id.go.syretix.abditebo.adapter.PenyelesaianAdapter;
import id.go.syretix.abditebo.apihelper.ApiSurat;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.BaseApiService;
import id.go.syretix.abditebo.util.SharedPrefManager;
import id.go.syretix.abditebo.util.dispoItem;
import id.go.syretix.abditebo.util.fileItem;
import id.go.syretix.abditebo.util.penyelesaianItem;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements FileAdapter.FileAdapterCallback so a tap on a file row arrives in
 * onFileAdapterClicked with the row position.
 */
public class DetailSurat extends AppCompatActivity implements FileAdapter.FileAdapterCallback {


    @BindView(R.id.tvTanggal)
    TextView tvTanggal;
    @BindView(R.id.tvIndex)
    TextView tvIndex;
    @BindView(R.id.tvNomor)
    TextView tvNomor;
    @BindView(R.id.tvv9)
    TextView tvv9;
    @BindView(R.id.tvDari)
    TextView tvDari;
    @BindView(R.id.tvv10)
    TextView tvv10;
    @BindView(R.id.tvTanggalSurat)
    TextView tvTanggalSurat;
    @BindView(R.id.tvTanggalMasuk)
    TextView tvTanggalMasuk;
    @BindView(R.id.tvPerihal)
    TextView tvPerihal;
    @BindView(R.id.tvSifat)
    TextView tvSifat;
    @BindView(R.id.tvLampiran)
    TextView tvLampiran;
    @BindView(R.id.tvIsi)
    TextView tvIsi;
    @BindView(R.id.tvIsiDispo)
    TextView tvIsiDispo;
    @BindView(R.id.tvv11)
    TextView tvv11;
    @BindView(R.id.tvv12)
    TextView tvv12;
    @BindView(R.id.txtIsiDispo)
    EditText txtIsiDispo;
    @BindView(R.id.btnKirimDispo)
    CardView btnKirimDispo;
    @BindView(R.id.btnNaikkanSurat)
    CardView btnNaikkanSurat;
    @BindView(R.id.btnSelesai)
    CardView btnSelesai;
    @BindView(R.id.rvFile)
    RecyclerView rvFile;

    int status_dispo = 0;

    String id_surat, id_dispo, id_asal, data;
    int status_sekre = 0;

    /**
     * mContext, mAppHelper, mApiSurat, token, mAndroidID and loading must hold values before any
     * request or click handler runs, because every one of those paths dereferences them.
     */
    Context mContext;
    AppHelper mAppHelper;
    ApiSurat mApiSurat;
    SharedPrefManager sharedPrefManager;
    ProgressDialog loading;
    String token, mAndroidID;
    private ArrayList<fileItem> fileArrayList;
    private FileAdapter fileAdapter;
    Uri uri;
    /**
     * onFileAdapterClicked reads idfile by row position, so it must line up index for index with
     * the rows the file adapter shows.
     */
    List<String> idfile;
    JSONObject jsonRESULTS;
    @BindView(R.id.rvDispo)
    RecyclerView rvDispo;
    private ArrayList<dispoItem> dispoArrayList;
    private DispoAdapter dispoAdapter;
    List<String> idJabatan;
    /**
     * aJab and aTemp hold the view ids of buttons currently toggled on; the toggle listeners keep
     * at most one copy of each id.
     */
    List<Integer> aJab;
    List<String> id_template;
    List<Integer> aTemp;
    CheckBox cb;
    @BindView(R.id.rvPenyelesaian)
    RecyclerView rvPenyelesaian;
    private ArrayList<penyelesaianItem> penyelesaianArrayList;
    private PenyelesaianAdapter penyelesaianAdapter;
    LinearLayout ll_cb;
    LinearLayout ll_temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_surat);
        // getSupportActionBar returns null when the theme has no action bar, so this line relies
        // on the theme providing one.
        getSupportActionBar().hide();

        // Must follow setContentView, because the binding looks the views up in the inflated decor
        // view and throws when an id is absent.
        ButterKnife.bind(this);
    }

    /**
     * Sends ids and jab_asal to the suratSelesai endpoint without blocking; the outcome shows only
     * as a toast and, on success, the activity closing.
     */
    private void suratSelesai(String ids, String jab_asal){
        int version;
        // The version code goes out as text, so 20 is sent as "20".
        version = BuildConfig.VERSION_CODE;
        mApiSurat.suratSelesai(token, mAndroidID,ids, jab_asal,Integer.toString(version))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // Retrofit on Android delivers onResponse on the main thread, which is why
                        // toasts and finish are called directly here.
                        if (response.isSuccessful()) {
                            // Dismissing before parsing closes the dialog even when the body then
                            // fails to parse.
                            loading.dismiss();
                            try {
                                // The local jsonRESULTS shadows the field of the same name, so the
                                // field is left untouched. A 2xx body is read once as a string.
                                // Success is a status value that reads as "true"; org.json's
                                // getString also turns a boolean true into that string.
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());

                                if (jsonRESULTS.getString("status").equals("true")) {
                                    String api_message = jsonRESULTS.getString("info");


                                    Toast.makeText(mContext, api_message, Toast.LENGTH_LONG).show();
                                    finish();

                                } else {
                                    // For any other status the text comes from message instead of
                                    // info. A missing key throws JSONException, which is caught
                                    // below and toasted as its own message.
                                    String api_message = jsonRESULTS.getString("message");


                                    Toast.makeText(mContext, api_message, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            }

                        } else {
                            loading.dismiss();

                            // error case
                            try {
                                // Error replies are split by code. 401 shows the fixed token_salah
                                // text without reading the body. 500 expects a top-level message.
                                // Any other code expects the message nested inside an error
                                // object.
                                if (response.code() == 401){
                                    Toast.makeText(mContext, getString(R.string.token_salah),
                                            Toast.LENGTH_LONG).show();
                                } else if (response.code() == 500){
                                    JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                                    Toast.makeText(mContext, getString(R.string.server_error) + jsonRESULTS.getString("message"), Toast.LENGTH_LONG).show();
                                } else {
                                    JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                                    Toast.makeText(mContext, jsonRESULTS.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Any failure while reading or parsing the error body, including a
                                // missing key, ends here and toasts the exception text instead.
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // something went completely south (like no internet connection)
                        Log.e("debug", "onFailure: ERROR > " + t.toString());
                        // onFailure covers requests that got no HTTP reply at all; the dialog is
                        // dismissed here too, so the screen is not left blocked.
                        loading.dismiss();
                        Toast.makeText(mContext, t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }



    /**
     * Handles the reply exactly as suratSelesai does, but only id_surat is sent, to the
     * naikkanSurat endpoint.
     */
    private void naikkanSurat(String id_surat){
        int version;
        version = BuildConfig.VERSION_CODE;
        mApiSurat.naikkanSurat(token, mAndroidID,id_surat,Integer.toString(version))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (response.isSuccessful()) {
                            loading.dismiss();
                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());

                                if (jsonRESULTS.getString("status").equals("true")) {
                                    String api_message = jsonRESULTS.getString("info");


                                    Toast.makeText(mContext, api_message, Toast.LENGTH_LONG).show();
                                    finish();

                                } else {
                                    String api_message = jsonRESULTS.getString("message");


                                    Toast.makeText(mContext, api_message, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            }

                        } else {
                            loading.dismiss();

                            // error case
                            try {
                                if (response.code() == 401){
                                    Toast.makeText(mContext, getString(R.string.token_salah),
                                            Toast.LENGTH_LONG).show();
                                } else if (response.code() == 500){
                                    JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                                    Toast.makeText(mContext, getString(R.string.server_error) + jsonRESULTS.getString("message"), Toast.LENGTH_LONG).show();
                                } else {
                                    JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                                    Toast.makeText(mContext, jsonRESULTS.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // something went completely south (like no internet connection)
                        Log.e("debug", "onFailure: ERROR > " + t.toString());
                        loading.dismiss();
                        Toast.makeText(mContext, t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The parameters shadow the id_dispo, id_asal and id_surat fields, so the values passed in are
     * sent, not the fields.
     */
    private void kirimDisposisi(String id_dispo, String id_asal, String isi_dispo, String id_surat, String id_jabatan){
        int version;
        version = BuildConfig.VERSION_CODE;
        // The arguments reach the API in a different order from this method's parameters: id_surat
        // goes before id_asal, and isi_dispo comes after it.
        mApiSurat.kirimDisposisi(token, mAndroidID,id_dispo, id_surat, id_asal,isi_dispo, id_jabatan, Integer.toString(version))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (response.isSuccessful()) {
                            loading.dismiss();
                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());

                                if (jsonRESULTS.getString("status").equals("true")) {
                                    String api_message = jsonRESULTS.getString("info");


                                    Toast.makeText(mContext, api_message, Toast.LENGTH_LONG).show();
                                    // The screen closes only when the server confirms; any other
                                    // outcome leaves it open with the entered text still in place.
                                    finish();

                                } else {
                                    String api_message = jsonRESULTS.getString("message");


                                    Toast.makeText(mContext, api_message, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            }

                        } else {
                            loading.dismiss();

                            // error case
                            try {
                                if (response.code() == 401){
                                    Toast.makeText(mContext, getString(R.string.token_salah),
                                            Toast.LENGTH_LONG).show();
                                } else if (response.code() == 500){
                                    JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                                    Toast.makeText(mContext, getString(R.string.server_error) + jsonRESULTS.getString("message"), Toast.LENGTH_LONG).show();
                                } else {
                                    JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                                    Toast.makeText(mContext, jsonRESULTS.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // something went completely south (like no internet connection)
                        Log.e("debug", "onFailure: ERROR > " + t.toString());
                        loading.dismiss();
                        Toast.makeText(mContext, t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Returns a listener that toggles this button's view id in aJab. A first click adds the id and
     * a second removes it, so clicks on A, B, A leave only B.
     */
    View.OnClickListener getOnClickBawahan(final Button button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aJab.contains(button.getId())) {
                    // The index is looked up first because remove with an int argument removes by
                    // position; passing the id itself would delete whatever sits at that position
                    // in the Integer list.
                    int i = aJab.indexOf(button.getId());
                    aJab.remove(i);

                } else {

                    aJab.add(button.getId());
                }
            }
        };
    }

    /**
     * Works like getOnClickBawahan but records the toggles in aTemp, so the two groups of buttons
     * are tracked apart.
     */
    View.OnClickListener getOnClickTemplate(final Button button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aTemp.contains(button.getId())) {
                    int i = aTemp.indexOf(button.getId());
                    aTemp.remove(i);

                } else {

                    aTemp.add(button.getId());
                }
            }
        };
    }

    @Override
    public void onFileAdapterClicked(int position) {
        // With no connection only a toast is shown and nothing starts. Otherwise the idfile entry
        // at the tapped position is passed to PdfViewer as the url extra.
        if (mAppHelper.isConnected(mContext))
        {
            Intent i = new Intent(mContext, PdfViewer.class);
            i.putExtra("url",idfile.get(position));
            startActivity(i);
        }
        else {
            showToast("Silakan Cek Koneksi Internet Anda");
        }

    }

    /**
     * Maps a network throwable to a user message. SocketTimeoutException is an IOException, so the
     * first two branches show the same retry text.
     */
    public void onFailure(Call<BaseApiService> call, Throwable t) {
        //Error
        if (t instanceof SocketTimeoutException) {
            //timeout
            Toast.makeText(mContext, "Koneksi bermasalah. Silahkan ulangi lagi.", Toast.LENGTH_LONG).show();
        } else if (t instanceof IOException) {
            Toast.makeText(mContext, "Koneksi bermasalah. Silahkan ulangi lagi.", Toast.LENGTH_LONG).show();
        } else {
            // For other throwables, a cancelled call is only printed; any other error is printed
            // and also toasted with its localized message.
            if (call.isCanceled()) {
                System.out.println("Call was cancelled forcefully");
            } else {
                System.out.println("Network Error :: " + t.getLocalizedMessage());
                Toast.makeText(mContext, "Koneksi bermasalah. Silahkan cek koneksi internet anda dan ulangi lagi. \n Network Error :: \"" + t.getLocalizedMessage(), Toast.LENGTH_LONG).show();

            }
        }
    }

    private void showToast(final String msg) {
        // Posting through runOnUiThread lets callers on a background thread use this. It uses the
        // short duration, unlike the long toasts in the request callbacks.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
