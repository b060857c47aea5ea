/*
 * Home tab that shows the user's profile fields, an info banner and a horizontal news strip, all
 * drawn from values kept by TokenManager rather than fetched on open. onCreateView binds the
 * views, builds the helpers and adapter, draws the profile and news from storage, and wires the
 * menu cards. A pull-to-refresh runs updateMainData, which posts device details with doMainLayout,
 * hands the returned data to saveAplikasi and redraws the news through loadBeritaTebo. Server and
 * network errors become coded dialogs through showDialog, and a 401 sends the user back to login.
 */
package id.go.syretix.abditebo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.activity.SkpWebviewActivity;
import id.go.syretix.abditebo.activity.v2.DetailBeritaTeboV2;
import id.go.syretix.abditebo.activity.v2.MainPresensi;
import id.go.syretix.abditebo.adapter.TeboDalamBeritaAdapter;
import id.go.syretix.abditebo.apihelper.ApiService;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.TeboDalamBeritaItem;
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
 * Implements the news adapter callback, so row taps come back to onTeboDalamBeritaAdapterClicked.
 */
public class FragmentMainV2 extends Fragment implements TeboDalamBeritaAdapter.TeboDalamBeritaAdapterCallback {

    /**
     * These views are filled in by ButterKnife.bind in onCreateView through
     * FragmentMainV2_ViewBinding and are null before that call.
     */
    @BindView(R.id.btnAbsensi)
    CardView btnAbsensi;
    @BindView(R.id.btnSurat)
    CardView btnSurat;
    @BindView(R.id.btnSKP)
    CardView btnSKP;
    @BindView(R.id.btnArsip)
    CardView btnArsip;
    @BindView(R.id.btnLapor)
    CardView btnLapor;
    @BindView(R.id.btnMasukanSaran)
    CardView btnMasukanSaran;
    @BindView(R.id.rvBeritaTebo)
    RecyclerView rvBeritaTebo;
    @BindView(R.id.swipeToUpdate)
    SwipeRefreshLayout pullToRefresh;
    @BindView(R.id.imgAvatar)
    ImageView imgAvatar;
    @BindView(R.id.tvNama)
    TextView tvNama;
    @BindView(R.id.tvNIP)
    TextView tvNIP;
    @BindView(R.id.tvJabatan)
    TextView tvJabatan;
    @BindView(R.id.tvTitleInfo)
    TextView tvTitleInfo;
    @BindView(R.id.tvDeskripsiInfo)
    TextView tvDeskripsiInfo;

    static final String TAG = "ABDITEBO";
    ApiService mApiService;
    AppHelper mAppHelper;
    TokenManager tokenManager;
    Context mContext;
    UtilsApi mUtilsApi;
    /**
     * Backing list for the news adapter: loadBeritaTebo clears and refills it, and row clicks use
     * it as an index.
     */
    ArrayList<TeboDalamBeritaItem> BeritaTeboList;
    TeboDalamBeritaAdapter mTeboDalamBeritaAdapter;
    /**
     * Request body fields for updateMainData, reused and cleared on each refresh.
     */
    private Map<String, String> mapData;
    ProgressDialog loading;
    private final int CAMERA_PERMISSION_CODE = 12;
    private final int STORAGE_PERMISSION_CODE = 13;
    private final int GPS_PERMISSION_CODE = 14;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_v2, container, false);
        // Binding must run before any @BindView field is touched, and every later line in this
        // method uses those fields.
        ButterKnife.bind(this, v);
        // The host activity is kept as the context for dialogs, intents and Glide, and the 401
        // branch casts it back to Activity to finish it.
        mContext = getActivity();

        mAppHelper = new AppHelper();
        mUtilsApi = new UtilsApi();
        // TokenManager is built from the private "prefs" file and must exist before the API
        // service, which is created from it.
        SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        tokenManager = TokenManager.getInstance(prefs);
        mApiService = UtilsApi.getAPIService(tokenManager);

        BeritaTeboList = new ArrayList<>();
        mapData = new HashMap<>();

        // The adapter is created here but is attached to the RecyclerView only when loadBeritaTebo
        // gets through the stored data without a JSON error.
        mTeboDalamBeritaAdapter = new TeboDalamBeritaAdapter(BeritaTeboList, mContext, this);
        // The layout is horizontal and not reversed, so news items scroll sideways in their stored
        // order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        rvBeritaTebo.setLayoutManager(linearLayoutManager);

        // Both loads read stored values only; a request is made only on pull-to-refresh.
        loadInfoPegawai();
        loadBeritaTebo();

        pullToRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        updateMainData();
                    }
                });

        btnAbsensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainPresensi.class));
            }
        });

        // The Surat, Arsip, Lapor and saran cards only show a dialog with a fixed text; they do
        // not navigate.
        btnSurat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppHelper.dialogConfirm(mContext, "Segera", null);
            }
        });

        // The SKP card opens the web view activity, with the page address passed in the "URL"
        // extra.
        btnSKP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, SkpWebviewActivity.class);
                i.putExtra("URL", "https://skp.syretix.go.id/");
                startActivity(i);
            }
        });

        btnArsip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppHelper.dialogConfirm(mContext, "Segera", null);
            }
        });

        btnLapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppHelper.dialogConfirm(mContext, "Dalam pengembangan", null);
            }
        });

        btnMasukanSaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppHelper.dialogConfirm(mContext, "Dalam pengembangan", null);
            }
        });

        return v;
    }

    /**
     * Posts a three-field JSON body with doMainLayout. For example, with version code 42 the body
     * carries version "42" beside the Android ID and device name. The spinner starts here, and the
     * first line of each callback stops it.
     */
    private void updateMainData() {
        pullToRefresh.setRefreshing(true);
        // Clearing first keeps the body to exactly these three keys.
        mapData.clear();
        mapData.put("device_id", mAppHelper.getAndroidID(mContext));
        mapData.put("device_info", mAppHelper.getDeviceName());
        mapData.put("version", String.valueOf(BuildConfig.VERSION_CODE));

        JSONObject jsonObject = new JSONObject(mapData);
        Call<ResponseBody> call = mApiService.doMainLayout(jsonObject);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pullToRefresh.setRefreshing(false);
                if (response.isSuccessful()) {
                    pullToRefresh.setRefreshing(false);
                    try {
                        JSONObject responseObject = new JSONObject(response.body().string());
                        // status is compared as text, so both the JSON boolean true and the string
                        // "true" pass, because getString turns true into "true". Any other value
                        // shows the server's message.
                        if (responseObject.getString("status").equals("true")){
                            // Only the news and banner are redrawn after storing; the profile
                            // block is not reloaded here.
                            tokenManager.saveAplikasi(responseObject.getString("data"));
                            loadBeritaTebo();
                        } else {
                            showDialog(responseObject.getString("message"));
                        }
                    } catch (JSONException je){
                        // E1003 means the body was not JSON or lacked status, data or message;
                        // E1004 means reading the body failed.
                        je.printStackTrace();
                        showDialog("E1003:" + je.getMessage());
                    } catch (IOException ioe){
                        ioe.printStackTrace();
                        showDialog("E1004:" + ioe.getMessage());
                    }

                } else {
                    pullToRefresh.setRefreshing(false);
                    if (response.code() == 422){
                        // The server's reason for refusing the request is shown.
                        try {
                            showDialog(new JSONObject(response.errorBody().string()).getString("message"));
                        } catch (JSONException | IOException e) {
                            showDialog("E1002:" + response.code());
                        }
                    } else if (response.code() == 401){
                        // On 401 the stored token is dropped and the login screen opens with a
                        // session-expired message. The host activity is finished so Back does not
                        // return here. Both go through the host, which this tab may have left.
                        tokenManager.deleteToken();
                        mContext.startActivity(new Intent(mContext, Login2022.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("flash", "Session anda habis, silahkan login kembali"));
                        ((Activity) mContext).finish();
                    } else if (response.code() == 429){
                        showDialog("E1005: Server sibuk, silakan coba beberapa saat lagi");
                    } else {
                        // Any other code shows only its number, so a 500 becomes "E1002:500".
                        Log.e(TAG, "onFailure: ERROR > " + response.errorBody());
                        showDialog("E1002:" + response.code());
                    }

                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection or a timeout land here, not in
                // onResponse, and get E1001 with the exception text.
                pullToRefresh.setRefreshing(false);
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                showDialog("E1001:" + "Gagal terhubung ke server.\n\n" + t.toString());
            }
        });
    }

    private void showDialog(String message){
        mAppHelper.dialogConfirm(mContext, message, null);
    }

    /**
     * Fills the profile block from the JSON in tokenManager.getData(). A missing nama_lengkap, nip
     * or jabatan throws and is logged, and the avatar step is then skipped, so the remaining views
     * keep their layout defaults.
     */
    private void loadInfoPegawai(){
        try {
            JSONObject profileObject = new JSONObject(tokenManager.getData());
            tvNama.setText(profileObject.getString("nama_lengkap"));
            tvNIP.setText(profileObject.getString("nip"));
            tvJabatan.setText(profileObject.getString("jabatan"));
            // A stored picture value equal to the text "null" means there is no picture and the
            // bundled avatar is shown. Any other value is loaded as the image source.
            if (!tokenManager.getPP().equals("null")) {
                // The signature ties Glide's cache entry to getPPDate, so a new date forces a
                // fresh load even when the picture address is unchanged.
                Glide
                    .with(mContext)
                    .load(tokenManager.getPP())
                    .signature(new ObjectKey(String.valueOf(tokenManager.getPPDate())))
                    .into(imgAvatar);

            } else {
                imgAvatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
            }
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Draws the banner and news from stored app data. The data needs a "beritatebo" array and an
     * "info" object with title and deskripsi. A JSON error is logged; inside the loop it leaves
     * the list partly filled, which is then drawn as it is.
     */
    private void loadBeritaTebo() {
        try {
            JSONObject responseObject = new JSONObject(tokenManager.getToken().getAppData());
            JSONArray beritaArray = responseObject.getJSONArray("beritatebo");
            JSONObject infoObject = responseObject.getJSONObject("info");
            tvTitleInfo.setText(infoObject.getString("title"));
            tvDeskripsiInfo.setText(infoObject.getString("deskripsi"));
            // Clearing before the loop drops the previous items, so a refresh does not duplicate
            // news.
            BeritaTeboList.clear();
            for (int i=0; i<beritaArray.length(); i++){
                JSONObject jsonObject = beritaArray.getJSONObject(i);
                TeboDalamBeritaItem itemBerita = new TeboDalamBeritaItem(
                        jsonObject.getString("judul"),
                        jsonObject.getString("tanggal"),
                        jsonObject.getString("imageUrl"),
                        jsonObject.getString("url")
                );
                BeritaTeboList.add(itemBerita);
            }
            // Setting the adapter again after the list is filled makes the RecyclerView redraw
            // from the refilled list.
            rvBeritaTebo.setAdapter(mTeboDalamBeritaAdapter);
        } catch (JSONException e){
            e.printStackTrace();
            mTeboDalamBeritaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTeboDalamBeritaAdapterClicked(int position) {
        // position is used as an index into BeritaTeboList. Title, date and link go to the detail
        // screen, but the image address does not.
        Intent intent =  new Intent(mContext, DetailBeritaTeboV2.class);
        intent.putExtra("judul", BeritaTeboList.get(position).getJudul());
        intent.putExtra("tanggal", BeritaTeboList.get(position).getTanggal());
        intent.putExtra("url", BeritaTeboList.get(position).getUrl());
        startActivity(intent);
    }
}
