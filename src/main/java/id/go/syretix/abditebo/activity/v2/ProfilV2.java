/*
 * Shows the signed-in employee's profile as one flat list of section headers and field rows. The
 * profile comes from doProfil, is saved as a JSON string in TokenManager, and parsingPegawai
 * rebuilds the list only from that saved string, so a fetch runs load, then save, then parse. On
 * create, a saved profile is shown without any request; a pull-to-refresh always fetches again.
 * Failures become dialogs with codes E1001 to E1005, and a 401 deletes the token and sends the
 * user back to Login2022.
 */
package id.go.syretix.abditebo.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.adapter.Profil2021Adapter;
import id.go.syretix.abditebo.apihelper.ApiService;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.Profil2021Item;
import id.go.syretix.abditebo.util.TokenManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the adapter's click callback, so row taps come back to
 * onProfil2021AdapterClicked.
 */
public class ProfilV2 extends AppCompatActivity implements Profil2021Adapter.Profil2021AdapterCallback{
    String TAG = "ABDITEBO";
    private Context mContext;
    ApiService mApiService;
    UtilsApi mUtil;
    TokenManager tokenManager;
    AppHelper mAppHelper;
    /**
     * Backing list handed to the adapter once in onCreate; parsingPegawai clears and refills this
     * same instance, so the adapter keeps seeing current rows.
     */
    private ArrayList<Profil2021Item> profilArrayList;
    /**
     * Request body map reused by every loadPegawai call and cleared before it is filled.
     */
    private Map<String, String> mapData;
    private Profil2021Adapter profilAdapter;
    @BindView(R.id.btnBack) ImageView btnBack;
    @BindView(R.id.swipeToUpdate) SwipeRefreshLayout pullToRefresh;
    @BindView(R.id.rvProfil) RecyclerView rvProfil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_v2);
        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }

        ButterKnife.bind(this);
        mContext = this;
        mUtil = new UtilsApi();
        mAppHelper = new AppHelper();
        // The same TokenManager builds the API service, caches the profile JSON, and has its token
        // deleted on a 401.
        tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", MODE_PRIVATE));
        mApiService = UtilsApi.getAPIService(tokenManager);

        mapData = new HashMap<>();
        profilArrayList = new ArrayList<>();
        // The adapter is created empty here and is attached to the RecyclerView only at the end of
        // a successful parse.
        profilAdapter = new Profil2021Adapter(profilArrayList, getApplicationContext(), this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rvProfil.setLayoutManager(mLayoutManager);

        // With no saved profile the screen fetches one. Otherwise it renders the saved copy, which
        // stays on screen until the user pulls to refresh.
        if (tokenManager.getPegawai() ==null){
            loadPegawai();
        }else {
            parsingPegawai();
        }

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPegawai();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Expects the saved string to be a JSON array of sections, each with "title", boolean "update"
     * and a "data" array of fields holding "title", "value", "var" and boolean "editable". Each
     * section adds one header row and then its field rows. For example, two sections with 3 and 1
     * fields give 6 rows in the order header, field, field, field, header, field. On a
     * JSONException the trace is printed, setAdapter is skipped and no dialog is shown.
     */
    private void parsingPegawai(){
        try {
            // Clearing first keeps a repeated parse after a refresh from appending a second copy
            // of every row.
            profilArrayList.clear();
            JSONArray itemArr = new JSONArray(tokenManager.getPegawai());
            for (int i = 0; i < itemArr.length(); i++) {
                JSONObject jsonObject = itemArr.getJSONObject(i);
                Profil2021Item item = new Profil2021Item(
                        jsonObject.getString("title"),
                        "",
                        "",
                        jsonObject.getBoolean("update"),
                        "",
                        false
                );
                profilArrayList.add(item);
                JSONArray itemArr2 = jsonObject.getJSONArray("data");
                for (int j = 0; j < itemArr2.length(); j++) {
                    JSONObject jsonObject2 = itemArr2.getJSONObject(j);
                    Profil2021Item item2 = new Profil2021Item(
                            "",
                            jsonObject2.getString("title"),
                            jsonObject2.getString("value"),
                            false,
                            jsonObject2.getString("var"),
                            jsonObject2.getBoolean("editable")
                    );
                    profilArrayList.add(item2);
                }
            }
            // Setting the adapter again after each parse makes the RecyclerView rebind all rows
            // from the refilled list.
            rvProfil.setAdapter(profilAdapter);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }
    @Override
    public void onProfil2021AdapterClicked(int position) {
        // Shows the tapped row's position as a number in a long toast.
        Toast.makeText(mContext, String.valueOf(position), Toast.LENGTH_LONG).show();
    }


    /**
     * Posts device id, device name and version code as a JSON object to doProfil, and shows the
     * refresh spinner until a response or failure arrives.
     */
    private void loadPegawai(){
        pullToRefresh.setRefreshing(true);
        mapData.clear();
        mapData.put("device_id", mAppHelper.getAndroidID(mContext));
        mapData.put("device_info", mAppHelper.getDeviceName());
        // The version code is sent as a string, the same value RekapV2 sends.
        mapData.put("version", String.valueOf(BuildConfig.VERSION_CODE));

        JSONObject jsonObject = new JSONObject(mapData);

        mApiService.doProfil(jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pullToRefresh.setRefreshing(false);
                if (response.isSuccessful()){
                    pullToRefresh.setRefreshing(false);
                    try {
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        // getString turns a boolean true into "true" as well, so a status sent
                        // either as a string or as a boolean passes this check.
                        if (jsonRESULTS.getString("status").equals("true")){
                            // The cache is overwritten before parsing, so the next onCreate shows
                            // this response without a request even if parsing fails.
                            tokenManager.savePegawai(jsonRESULTS.getString("data"));
                            parsingPegawai();
                        } else {
                            // A status other than "true" shows the server's "message" and leaves
                            // the saved profile unchanged.
                            showDialog(jsonRESULTS.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // E1003 covers a body that is not JSON or lacks "status", "data" or
                        // "message"; E1004 covers a failure while reading the body.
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
                        // The token is removed before Login2022 opens. The launch flags clear the
                        // activities above it, the flash extra carries the session-expired text,
                        // and finish closes this screen.
                        tokenManager.deleteToken();
                        startActivity(new Intent(mContext, Login2022.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("flash","Session anda habis, silahkan login kembali"));
                        finish();
                    }
                    else if (response.code() == 429) {
                        showDialog("E1005: Server sibuk, silakan coba beberapa saat lagi");
                    }
                    else {
                        // handle lainnya
                        Log.e(TAG, "onFailure: ERROR > " + response.errorBody());
                        // Any other error code is shown with its number; a 500, for example, gives
                        // "E1002:500".
                        showDialog("E1002:"+response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response arrives; the exception text is appended to the
                // E1001 message.
                pullToRefresh.setRefreshing(false);
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                showDialog("E1001:Gagal terhubung ke server.\n\n" + t.toString());
            }
        });
    }

    private void showDialog(String pesan){
        // Every server message and error code on this screen goes through this one dialog call.
        mAppHelper.dialogConfirm(mContext, pesan, null);
    }
}
