/*
 * Shows the signed-in user's attendance for the current month. On each resume it clears the list,
 * builds a year-month key and, if a network is up, asks the attendance API for that month and
 * fills a RecyclerView with one row per returned day. onCreate must run first, because it sets the
 * token, device id, API service and adapter that every later method reads. Requests run
 * asynchronously through Retrofit callbacks, which hide the progress bar and turn failures into
 * toasts. A separate location request stores the returned latitude, longitude and radius in shared
 * preferences and then starts PresensiDo.
 */
package id.go.syretix.abditebo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.activity.v2.PresensiDo;
import id.go.syretix.abditebo.adapter.PresensiAdapter;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.BaseApiService;
import id.go.syretix.abditebo.apihelper.RetrofitClient;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.SharedPrefManager;
import id.go.syretix.abditebo.util.TokenManager;
import id.go.syretix.abditebo.util.presensiItem;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's click callback so rows can report taps back; the handler below is
 * empty, so taps have no effect.
 */
public class MainPresensiActivity extends AppCompatActivity implements PresensiAdapter.PresensiAdapterCallback {

    /**
     * Fields marked with BindView are filled by ButterKnife.bind in onCreate from these layout ids
     * and stay null until then.
     */
    @BindView(R.id.pb)
    ProgressBar pb;

    @BindView(R.id.txtNama)
    TextView txtNama;

    @BindView(R.id.txtNIP)
    TextView txtNIP;

    @BindView(R.id.txtOPD)
    TextView txtOPD;

    @BindView(R.id.btnPresensi)
    CardView btnPresensi;

    @BindView(R.id.btnRekapBulanan)
    CardView btnRekapBulanan;

    @BindView(R.id.user_photo)
    ImageView user_photo;

    /**
     * Daily attendance list; it gets its adapter only after a successful monthly response.
     */
    @BindView(R.id.rvPresensi)
    RecyclerView recyclerView;

    /**
     * Location values are kept as strings and default to zero until a successful location response
     * overwrites them.
     */
    String lat = "0.0";
    String lng = "0.0";
    String rad = "0.0";
    /**
     * Month key in yyyy-MM form, rebuilt in every onResume and sent to rekapBulanan.
     */
    String bulan = "";

    ProgressDialog loading;
    Context mContext;
    BaseApiService mApiService;
    String mAndroidID;
    AppHelper mAppHelper;
    SharedPrefManager sharedPrefManager;
    /**
     * Access token read from TokenManager in onCreate and passed as the first argument of each API
     * call.
     */
    String token;
    private PresensiAdapter presensiAdapter;
    /**
     * Backing list shared with the adapter, which receives this same instance in onCreate.
     */
    private ArrayList<presensiItem> presensiArrayList;

    String device_id;

    public MainPresensiActivity() {
    }

    String pp_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_presensi);
        getSupportActionBar().hide();
        // Binding must come after setContentView so the ids resolve, and before any bound view is
        // touched.
        ButterKnife.bind(this);
        mContext = this;
        mAppHelper = new AppHelper();
        sharedPrefManager = new SharedPrefManager(this);
        // The one sign-in is Login2022, so the token sent as api_token is the access token it
        // stored.
        TokenManager tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", MODE_PRIVATE));
        token = tokenManager.getToken().getAccessToken();
        // Device identifier sent with every request alongside the token.
        mAndroidID = mAppHelper.getAndroidID(this);
        // The client is built from the attendance base URL and the token manager, and
        // BaseApiService supplies the endpoint methods used below.
        mApiService = RetrofitClient.getClient(UtilsApi.BASE_URL_API_ABSENSI, tokenManager).create(BaseApiService.class);
        presensiArrayList = new ArrayList<>();
        // The adapter holds the same list that rekapBulanan appends to, so new rows show once the
        // adapter is attached.
        presensiAdapter = new PresensiAdapter(presensiArrayList, this, this);
        // Only the layout manager is set here; the adapter is attached after data arrives in
        // rekapBulanan.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Shows the image at the given path in the photo view only when the file exists; a missing
     * file leaves the current image in place.
     */
    public void setPP(String pp_path) {
        File imgFile = new File(pp_path);
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            user_photo.setImageBitmap(myBitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Emptied before each reload because rekapBulanan only appends rows and never removes
        // them.
        presensiAdapter.clear();
        Calendar calendar = Calendar.getInstance();
        // MONTH 0 (January) becomes 1 and is formatted as "01", giving a key like YYYY-01.
        int year = calendar.get(calendar.YEAR);
        // adding 1 is due to the fact that calendar.MONTH returns 0-11 and not 1-12
        int month = calendar.get(calendar.MONTH) + 1;
            // you want it to return format: 12 or 02
        bulan = year + "-" + String.format("%02d",month);

        // At most one request is made per resume, and only when a network reports connected; the
        // spinner stays visible until a callback hides it.
        if (isConnected()) {
            pb.setVisibility(View.VISIBLE);
            rekapBulanan(bulan);
        } else {
            showToast("Silakan Cek Koneksi Internet Anda");
            pb.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends token, device id, app version code, device name and a rooted flag of "1" or "0". On
     * status "true" it saves lat, lng and rad under spLat, spLng and spRad and starts PresensiDo;
     * every other outcome dismisses the dialog, hides the spinner and shows a toast.
     */
    private void requestLokasi() {
        mApiService.lokasiRequest(
                token, mAndroidID, Integer.toString(BuildConfig.VERSION_CODE), mAppHelper.getDeviceName(), AppHelper.isDeviceRooted() ? "1" : "0")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A successful response only means a 2xx code; the JSON "status" field
                        // decides whether the payload is usable, and getString also turns a JSON
                        // boolean true into "true".
                        if (response.isSuccessful()) {
                            loading.dismiss();

                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                String success = jsonRESULTS.getString("status");
                                if (success.equals("true")) {
                                    // All three values come from the nested "message" object; a
                                    // missing key throws JSONException and lands in the catch
                                    // below.
                                    lat = jsonRESULTS.getJSONObject("message").getString("lat");
                                    lng = jsonRESULTS.getJSONObject("message").getString("lng");
                                    rad = jsonRESULTS.getJSONObject("message").getString("rad");
                                    sharedPrefManager.saveSPString("spLat", lat);
                                    sharedPrefManager.saveSPString("spLng", lng);
                                    sharedPrefManager.saveSPString("spRad", rad);
                                    // PresensiDo receives the raw "data" value as a string and
                                    // parses it itself.
                                    Intent in = new Intent(mContext, PresensiDo.class);
                                    in.putExtra("data", jsonRESULTS.getString("data"));
                                    startActivity(in);
                                } else {
                                    loading.dismiss();
                                    pb.setVisibility(View.INVISIBLE);
                                    // jika respon gagal, buat toast dengan pesan error
                                    String error_message = jsonRESULTS.getString("message");
                                    Toast.makeText(mContext, error_message, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                loading.dismiss();
                                pb.setVisibility(View.INVISIBLE);
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                loading.dismiss();
                                pb.setVisibility(View.INVISIBLE);
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            loading.dismiss();
                            pb.setVisibility(View.INVISIBLE);
                            // Error bodies are expected as {"error":{"message":...}}; any other
                            // shape or a read failure falls into the generic catch, which shows
                            // the exception message.
                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                                Toast.makeText(mContext, jsonRESULTS.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Retrofit calls this for transport failures such as no connection or a
                        // timeout, not for HTTP error codes.
                        Log.e("debug", "onFailure: ERROR > " + t.toString());
                        loading.dismiss();
                        pb.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, t.toString(), Toast.LENGTH_LONG).show();
                    }


                });

    }

    /**
     * Requests the rows for the given month key, sending token, device id, month and version code.
     * On status "true", each element of "data" becomes one presensiItem built from twelve string
     * fields and is appended to the shared list; the adapter is then attached so the RecyclerView
     * draws them.
     */
    private void rekapBulanan(String bulan) {
        mApiService.rekapBulanan(
                token, mAndroidID, bulan, Integer.toString(BuildConfig.VERSION_CODE))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // The spinner is hidden before parsing so it clears even when parsing
                            // then fails.
                            pb.setVisibility(View.INVISIBLE);

                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                String success = jsonRESULTS.getString("status");
                                if (success.equals("true")) {
                                    JSONArray resultArray = jsonRESULTS.getJSONArray("data");
                                    // An empty array adds no rows, but the adapter is still
                                    // attached and the list shows empty.
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject rekap_data = resultArray.getJSONObject(i);

                                        // Arguments are positional, so their order must match
                                        // presensiItem's parameters. getString throws on any
                                        // missing key, which leaves the rows added so far in the
                                        // list and skips attaching the adapter.
                                        presensiItem presensiItem = new presensiItem(
                                                rekap_data.getString("tanggal"),
                                                rekap_data.getString("date"),
                                                rekap_data.getString("stm"),
                                                rekap_data.getString("stp"),
                                                rekap_data.getString("wm"),
                                                rekap_data.getString("wp"),
                                                rekap_data.getString("sm"),
                                                rekap_data.getString("sp"),
                                                rekap_data.getString("slm"),
                                                rekap_data.getString("slp"),
                                                rekap_data.getString("fotom"),
                                                rekap_data.getString("fotop"));

                                        presensiArrayList.add(presensiItem);

                                    }
                                    recyclerView.setAdapter(presensiAdapter);
                                } else {
                                    // jika respon gagal, buat toast dengan pesan error
                                    String error_message = jsonRESULTS.getString("message");
                                    // The codes tell the failure paths apart: E2001 for a status
                                    // other than true, E1004 for bad JSON, E1003 for a body read
                                    // error, E1001 and E1002 for an HTTP error with or without a
                                    // readable message, and E1005 for a transport failure.
                                    showToast("E2001: " + error_message);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("E1004" + ": Gagal parsing data" + "\n" + e.getMessage());
                            } catch (IOException e) {
                                e.printStackTrace();
                                showToast("E1003" + ": Gagal mendapatkan data" + "\n" + e.getMessage());
                            }
                        } else {
                            pb.setVisibility(View.INVISIBLE);
                            try {
                                JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                                showToast("E1001" + ": Silakan Cek Koneksi Internet Anda" + "\n" + jsonRESULTS.getJSONObject("error").getString("message") );
                            } catch (Exception e) {
                                showToast("E1002" + ": Silakan Cek Koneksi Internet Anda" + "\n" + response.errorBody() );
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("debug", "onFailure: ERROR > " + t.toString());
                        pb.setVisibility(View.INVISIBLE);
                        showToast("E1005" + ": Gagal mendapatkan data" + "\nSilahkan cek kualitas internet anda");
                    }


                });

    }

    @Override
    public void onPresensiAdapterClicked(int position) {

    }

    /**
     * Maps a failure to a message. SocketTimeoutException is itself an IOException, and both give
     * the same retry toast; a cancelled call only prints a line, and anything else shows its
     * localized message. It takes a Call typed with BaseApiService rather than ResponseBody.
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
     * Posts the toast to the UI thread so it can be called from any thread; it uses the short
     * duration, unlike the long toasts elsewhere.
     */
    private void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resolves a fixed public host name through DNS; a failed lookup is caught and returns false.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("www.google.com");

            return !ipAddr.equals("");
        } catch (UnknownHostException e) {
        }
        return false;
    }

    /**
     * Checks the active network through ConnectivityManager and returns true only when a network
     * exists and reports both available and connected. No active network gives false, and any
     * exception is logged and also gives false.
     */
    public boolean isConnected() {

        boolean connected = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }

        return connected;
    }


}
