/*
 * Lists incoming letters and, when a row is tapped, fetches that letter's detail and opens
 * DetailSurat with the returned data. suratMasuk fills two parallel id lists and the adapter's
 * backing list from the same response. The tap handler then uses the row position to pick an id
 * and a type code, depending on whether the row has a disposition id. Both requests run through
 * Retrofit callbacks that hide a progress indicator and show toasts on failure. The API client,
 * token, device id, lists and adapter fields must hold values before these methods run.
 */
package id.go.syretix.abditebo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.adapter.SuratMasukAdapter;
import id.go.syretix.abditebo.apihelper.ApiSurat;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.BaseApiService;
import id.go.syretix.abditebo.util.SharedPrefManager;
import id.go.syretix.abditebo.util.suratMasukItem;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter callback so a tapped row's position reaches onSuratMasukAdapterClicked.
 */
public class MainSuratActivity extends AppCompatActivity implements SuratMasukAdapter.SuratMasukAdapterCallback {

    /**
     * Fields marked with BindView are filled by ButterKnife.bind in onCreate and stay null until
     * then.
     */
    @BindView(R.id.pb)
    ProgressBar pb;

    @BindView(R.id.txtNama)
    TextView txtNama;

    @BindView(R.id.txtNIP)
    TextView txtNIP;

    @BindView(R.id.txtOPD)
    TextView txtOPD;

    @BindView(R.id.btnDisposisi)
    LinearLayout btnDisposisi;

    @BindView(R.id.btnMasuk)
    LinearLayout btnMasuk;

    @BindView(R.id.btnBelumNaik)
    LinearLayout btnBelumNaik;

    @BindView(R.id.user_photo)
    ImageView user_photo;

    @BindView(R.id.rvSuratMasuk)
    RecyclerView rvSuratMasuk;

    ProgressDialog loading;
    Context mContext;
    ApiSurat mApiSurat;
    String mAndroidID;
    AppHelper mAppHelper;
    SharedPrefManager sharedPrefManager;
    String token;
    private SuratMasukAdapter suratMasukAdapter;
    String pp_path;
    private ArrayList<suratMasukItem> suratMasukArrayList;
    String bulan = "";
    /**
     * iddispo and idsurat run parallel to the rows: index i in each belongs to row i, which is how
     * a tapped position finds its ids.
     */
    List<String> iddispo;
    List<String> idsurat;
    int cyear, sekre, level, dispo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_surat);
        getSupportActionBar().hide();
        // Only the layout and the view bindings are set up here.
        ButterKnife.bind(this);
    }

    /**
     * Shows the image at the given path in the photo view only when the file exists; otherwise the
     * view is left unchanged.
     */
    public void setPP(String pp_path) {
        File imgFile = new File(pp_path);
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            user_photo.setImageBitmap(myBitmap);
        }
    }

    /**
     * Requests letters for idcalon and jenis with token, device id and version code. On status
     * "true", each element of "surat" adds one entry to both id lists and one suratMasukItem to
     * the backing list, and the adapter is attached after the loop.
     */
    private void suratMasuk(String idcalon, String jenis) {
        mApiSurat.suratMasuk(
                token, mAndroidID, idcalon, jenis, Integer.toString(BuildConfig.VERSION_CODE))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            pb.setVisibility(View.INVISIBLE);

                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                String success = jsonRESULTS.getString("status");
                                if (success.equals("true")) {
                                    // Cleared on each successful load so the indices restart at
                                    // zero for the new array.
                                    iddispo.clear();
                                    idsurat.clear();
                                    JSONArray resultArray = jsonRESULTS.getJSONArray("surat");
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject calon_data = resultArray.getJSONObject(i);
                                        // getString reads a JSON null here as the text "null",
                                        // which is the value onSuratMasukAdapterClicked tests for.
                                        iddispo.add(calon_data.getString("id_disposisi"));
                                        idsurat.add(calon_data.getString("id_surat"));

                                        // Arguments are positional and must follow
                                        // suratMasukItem's parameter order. A missing key throws,
                                        // ends the loop in the JSONException catch and skips
                                        // attaching the adapter.
                                        suratMasukItem suratMasukItem = new suratMasukItem(
                                                calon_data.getString("id_disposisi"),
                                                calon_data.getString("tanggal"),
                                                calon_data.getString("tanggal_terima"),
                                                calon_data.getString("tanggal_surat"),
                                                calon_data.getString("index"),
                                                calon_data.getString("nomor_surat"),
                                                calon_data.getString("sifat_surat"),
                                                calon_data.getString("perihal"),
                                                calon_data.getString("lampiran"),
                                                calon_data.getString("nama_asal"),
                                                calon_data.getString("alias_asal"),
                                                calon_data.getString("id_asal"),
                                                calon_data.getString("id_asal"),
                                                calon_data.getString("isi_surat"));

                                        suratMasukArrayList.add(suratMasukItem);

                                    }
                                    rvSuratMasuk.setAdapter(suratMasukAdapter);
                                } else {
                                    String error_message = jsonRESULTS.getString("message");
                                    Toast.makeText(mContext, error_message, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // EROR 1 marks a JSON parse failure, EROR 2 a body read failure
                                // and EROR 3 a transport failure; detailSurat uses the same
                                // labels.
                                Toast.makeText(mContext, "EROR 1" + e.getMessage(), Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "EROR 2" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pb.setVisibility(View.INVISIBLE);
                            try {
                                // Error bodies are expected as {"error":{"message":...}}; any
                                // other shape falls into the catch, which shows the exception
                                // message.
                                JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                                Toast.makeText(mContext, jsonRESULTS.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("debug", "onFailure: ERROR > " + t.toString());
                        pb.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, "EROR 3" + t.toString(), Toast.LENGTH_LONG).show();
                    }


                });

    }

    /**
     * Fetches one letter by id and type code; on status "true" it passes the "data" value as a
     * string extra to DetailSurat. Every outcome dismisses the loading dialog that the tap handler
     * opened.
     */
    private void detailSurat(String idcalon, String jenis) {
        mApiSurat.detailSurat(
                token, mAndroidID, idcalon, jenis, Integer.toString(BuildConfig.VERSION_CODE))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            loading.dismiss();

                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                String success = jsonRESULTS.getString("status");
                                if (success.equals("true")) {
                                    // getString returns a nested object or array as its JSON text,
                                    // so DetailSurat receives the raw JSON of "data".
                                    String data = jsonRESULTS.getString("data");
                                    Intent in = new Intent(mContext, DetailSurat.class);
                                    in.putExtra("data", data);
                                    startActivity(in);
                                } else {
                                    String error_message = jsonRESULTS.getString("message");
                                    Toast.makeText(mContext, error_message, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "EROR 1" + e.getMessage(), Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "EROR 2" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            loading.dismiss();
                            try {
                                // A 401 shows a fixed string resource without reading the body, a
                                // 500 expects a top-level "message", and other codes expect
                                // {"error":{"message":...}}; any parse failure shows the exception
                                // message instead.
                                if (response.code() == 401) {
                                    Toast.makeText(mContext, getString(R.string.token_salah), Toast.LENGTH_LONG).show();
                                } else if (response.code() == 500) {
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
                        Log.e("debug", "onFailure: ERROR > " + t.toString());
                        loading.dismiss();
                        Toast.makeText(mContext, "EROR 3" + t.toString(), Toast.LENGTH_LONG).show();
                    }


                });

    }

    /**
     * Passes results straight to the superclass; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuratMasukAdapterClicked(int position) {
        // The last argument makes the dialog non-cancelable, so it stays until a detailSurat
        // callback or the offline branch dismisses it.
        loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);
        // letters without a disposition are opened by their letter id
        if ("null".equals(iddispo.get(position))){
            if (mAppHelper.isConnected(mContext)) {
                // Type code "2" goes with a letter id and the disposition branch sends "1"; for
                // example, a row with id_disposisi null and id_surat 17 calls detailSurat("17",
                // "2").
                detailSurat(idsurat.get(position), "2");
            } else {
                showToast("Silakan Cek Koneksi Internet Anda");
                loading.dismiss();
            }
        }else{
            if (mAppHelper.isConnected(mContext)) {
                detailSurat(iddispo.get(position), "1");
            } else {
                showToast("Silakan Cek Koneksi Internet Anda");
                loading.dismiss();
            }
        }
    }

    /**
     * Expose the token and device id that this activity sends with its requests.
     */
    public String getToken(){
        return token;
    }

    public String getAndroidID(){
        return mAndroidID;
    }

    /**
     * SocketTimeoutException is an IOException, and both give the same retry toast; a cancelled
     * call only prints a line, and any other failure shows its localized message.
     */
    public void onFailure(Call<BaseApiService> call, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(mContext, "Koneksi bermasalah. Silahkan ulangi lagi.", Toast.LENGTH_LONG).show();
        } else if (t instanceof IOException) {
            Toast.makeText(mContext, "Koneksi bermasalah. Silahkan ulangi lagi.", Toast.LENGTH_LONG).show();
        } else if (call.isCanceled()) {
            System.out.println("Call was cancelled forcefully");
        } else {
            System.out.println("Network Error :: " + t.getLocalizedMessage());
            Toast.makeText(mContext, "Koneksi bermasalah. Silahkan cek koneksi internet anda dan ulangi lagi." +
                    " \n Network Error :: \"" + t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts a short toast on the UI thread so it can be called from any thread.
     */
    private void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
