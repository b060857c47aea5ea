/*
 * Shows an attendance recap for the one period passed in the "periode" extra: a block of summary
 * counters and a day-by-day list. Each load posts the version code, Android ID, a one-element
 * array holding the period and device log data to doRekap. The response's "data" holds a "summary"
 * object, written into the TextViews, and a "rekap" array, turned into list rows. Loads run on
 * create and on each pull-to-refresh, and nothing is cached between them. Responses are handled
 * the same way as in ProfilV2, with codes E1001 to E1005 and a return to login on 401.
 */
package id.go.syretix.abditebo.activity.v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.adapter.PresensiAdapter;
import id.go.syretix.abditebo.apihelper.ApiService;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.TokenManager;
import id.go.syretix.abditebo.util.presensiItem;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RekapV2 extends AppCompatActivity implements PresensiAdapter.PresensiAdapterCallback{

    String TAG = "ABDITEBO";
    private Context mContext;
    ApiService mApiService;
    UtilsApi mUtil;
    AppHelper mAppHelper;
    private ArrayList<String> LogInfo;
    /**
     * Reused request list that holds only the period; it is cleared before each request, so it
     * never grows past one entry.
     */
    private ArrayList<String> payloadData;
    private ArrayList<presensiItem> presensiArrayList;
    private PresensiAdapter presensiAdapter;
    /**
     * Set once in onCreate from the intent extra; it is null if the caller passed no "periode".
     */
    private String periode = "";
    TokenManager tokenManager;
    @BindView(R.id.btnBack) ImageView btnBack;
    @BindView(R.id.tvJHK) TextView tvJHK;
    @BindView(R.id.tvJMK) TextView tvJMK;
    @BindView(R.id.tvSakit) TextView tvSakit;
    @BindView(R.id.tvIzin) TextView tvIzin;
    @BindView(R.id.tvTK) TextView tvTK;
    @BindView(R.id.tvDinas) TextView tvDinas;
    @BindView(R.id.tvCLTN) TextView tvCLTN;
    @BindView(R.id.tvCTN) TextView tvCTN;
    @BindView(R.id.tvDST) TextView tvDST;
    @BindView(R.id.tvPCKT) TextView tvPCKT;

    @BindView(R.id.tvTL1) TextView tvTL1;
    @BindView(R.id.tvTL2) TextView tvTL2;
    @BindView(R.id.tvTL3) TextView tvTL3;
    @BindView(R.id.tvTL4) TextView tvTL4;

    @BindView(R.id.tvPSW1) TextView tvPSW1;
    @BindView(R.id.tvPSW2) TextView tvPSW2;
    @BindView(R.id.tvPSW3) TextView tvPSW3;
    @BindView(R.id.tvPSW4) TextView tvPSW4;

    @BindView(R.id.tvHUTRI1) TextView tvHUTRI1;
    @BindView(R.id.tvHUTRI2) TextView tvHUTRI2;

    @BindView(R.id.tvTUAS) TextView tvTUAS;
    @BindView(R.id.tvTKSCB) TextView tvTKSCB;
    @BindView(R.id.tvTitle) TextView tvTitle;

    @BindView(R.id.rvPresensi) RecyclerView recyclerView;
    @BindView(R.id.swipeToUpdate) SwipeRefreshLayout pullToRefresh;
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rekap_v2);
        if (getSupportActionBar()!= null){
            getSupportActionBar().hide();
        }
        ButterKnife.bind(this);
        mContext = this;
        mUtil = new UtilsApi();
        mAppHelper = new AppHelper();
        tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", MODE_PRIVATE));
        mApiService = UtilsApi.getAPIService(tokenManager);

        LogInfo = new ArrayList<>();
        payloadData = new ArrayList<>();
        periode = getIntent().getStringExtra("periode");
        // The title and every request use the same period string, so changing it needs a new
        // launch of this screen.
        tvTitle.setText("Daftar Hadir : "+mAppHelper.iddate(mContext, periode));

        presensiArrayList = new ArrayList<>();
        presensiAdapter = new PresensiAdapter(presensiArrayList, getApplicationContext(), this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);

        // Unlike ProfilV2 there is no cached copy, so every open of the screen makes a network
        // call.
        loadRekap();

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRekap();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void refreshContent(){
        new Handler().postDelayed(() -> {
            presensiAdapter.clear();
            loadRekap();
        }, 5000);
    }

    @Override
    public void onPresensiAdapterClicked(int position) {

    }

    /**
     * Parses the summary JSON and writes each of 22 keys into its TextView with a ": " prefix;
     * "jhk":"20", for example, becomes ": 20". A missing key throws at that point, so earlier
     * views keep their new text, later ones keep their old text, and only a stack trace is
     * printed.
     */
    private void setSummary(String rekap) {
        try {
            JSONObject json = new JSONObject(rekap);
            tvJHK.setText(": "+ json.getString("jhk"));
            tvJMK.setText(": "+ json.getString("jmk"));
            tvSakit.setText(": "+ json.getString("sakit"));
            tvTK.setText(": "+ json.getString("tk"));
            tvIzin.setText(": "+ json.getString("izin"));
            tvDinas.setText(": "+ json.getString("dinas"));
            tvCLTN.setText(": "+ json.getString("cltn"));
            tvCTN.setText(": "+ json.getString("ctn"));
            tvDST.setText(": "+ json.getString("dst"));
            tvPCKT.setText(": "+ json.getString("pckt"));
            tvTL1.setText(": "+ json.getString("tl1"));
            tvTL2.setText(": "+ json.getString("tl2"));
            tvTL3.setText(": "+ json.getString("tl3"));
            tvTL4.setText(": "+ json.getString("tl4"));
            tvPSW1.setText(": "+ json.getString("psw1"));
            tvPSW2.setText(": "+ json.getString("psw2"));
            tvPSW3.setText(": "+ json.getString("psw3"));
            tvPSW4.setText(": "+ json.getString("psw4"));
            tvHUTRI1.setText(": "+ json.getString("hutri1"));
            tvHUTRI2.setText(": "+ json.getString("hutri2"));
            tvTUAS.setText(": "+ json.getString("tuas"));
            tvTKSCB.setText(": "+ json.getString("tkscb"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry used by onCreate and the refresh listener. It shows the spinner, builds the
     * period array, and sends the request asynchronously.
     */
    public void loadRekap(){
        pullToRefresh.setRefreshing(true);
        JSONArray devLog = mAppHelper.getLogInfo(mContext);
        payloadData.clear();
        payloadData.add(periode);
        // Wraps the period in a one-element JSON array for the "dates" argument.
        JSONArray dates = new JSONArray(payloadData);

        mApiService.doRekap(String.valueOf(BuildConfig.VERSION_CODE), mAppHelper.getAndroidID(mContext), dates, devLog).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pullToRefresh.setRefreshing(false);
                if (response.isSuccessful()){
                    // presensiAdapter.clear() runs only here, for a 2xx response and before the
                    // status check; the error and failure paths leave the list untouched.
                    presensiAdapter.clear();
                    pullToRefresh.setRefreshing(false);
                    try {
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        if (jsonRESULTS.getString("status").equals("true")){
                            // "data" is read with getString and parsed again, which works whether
                            // the server sends it as a nested object or as JSON-encoded text; the
                            // same holds for "summary" just below.
                            JSONObject jsonData = new JSONObject(jsonRESULTS.getString("data"));
                            JSONArray jsonArray = jsonData.getJSONArray("rekap");
                            String summary = jsonData.getString("summary");
                            // The summary is filled before the rows, and because setSummary
                            // catches its own JSONException, a bad summary does not stop the list
                            // from loading.
                            setSummary(summary);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each row is built from the keys dt, sd, sp, wd, wp, fd and fp. A
                                // missing key throws, shows E1003, and leaves the rows added so
                                // far in the list without the adapter being set.
                                presensiItem item = new presensiItem(
                                        jsonObject.getString("dt"),
                                        jsonObject.getString("dt"),
                                        jsonObject.getString("sd"),
                                        jsonObject.getString("sp"),
                                        jsonObject.getString("wd"),
                                        jsonObject.getString("wp"),
                                        jsonObject.getString("sd"),
                                        jsonObject.getString("sp"),
                                        jsonObject.getString("sd"),
                                        jsonObject.getString("sp"),
                                        jsonObject.getString("fd"),
                                        jsonObject.getString("fp")
                                );
                                presensiArrayList.add(item);
                            }
                            // The adapter is attached, or attached again, only after all rows are
                            // added, which makes the RecyclerView rebind from the refilled list.
                            recyclerView.setAdapter(presensiAdapter);
                        } else {
                            showDialog(jsonRESULTS.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialog("E1003:"+ e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        showDialog("E1004:"+e.getMessage());
                    }
                } else {
                    pullToRefresh.setRefreshing(false);
                    if (response.code() == 422 ) {
                        // 422 is ignored without a dialog
                    }
                    else if (response.code() == 401){
                        // Same session-expiry path as ProfilV2: the token is deleted, Login2022
                        // opens over a cleared stack with the flash text, and this screen
                        // finishes.
                        tokenManager.deleteToken();
                        startActivity(new Intent(mContext, Login2022.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("flash","Session anda habis, silahkan login kembali"));
                        finish();
                    }
                    else if (response.code() == 429) {
                        // A 429 gets its own busy-server message instead of the generic code
                        // dialog.
                        showDialog("E1005: Server sibuk, silakan coba beberapa saat lagi");
                    }
                    else {
                        // handle lainnya
                        Log.e(TAG, "onFailure: ERROR > " + response.errorBody());
                        // Unhandled codes are logged and shown with their number; a 503, for
                        // example, gives "E1002:503".
                        showDialog("E1002:"+response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network-level failure: the spinner stops and the rows already shown stay in
                // place.
                pullToRefresh.setRefreshing(false);
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                showDialog("E1001:Gagal terhubung ke server.\n\n" + t.toString());
            }
        });
    }

    private void showDialog(String pesan){
        // Every server message and error on this screen goes through this single dialog call.
        mAppHelper.dialogConfirm(mContext, pesan, null);
    }
}
