/*
 * Announcements tab that lists items from a cached JSON array and refreshes them from the server
 * on pull. onCreateView binds the views and builds the helpers and adapter. It then parses the
 * cache when TokenManager holds one and fetches the list otherwise. loadPengumuman sends the
 * version code, the Android ID, an empty payload array and the helper's log array. It stores the
 * returned data through savePengumuman and rebuilds the list with parsingPengumuman. Errors become
 * coded dialogs from E1001 to E1005, and tapping a row opens a detail screen.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.activity.v2.DetailPengumumanV2;
import id.go.syretix.abditebo.adapter.PengumumanAdapter;
import id.go.syretix.abditebo.apihelper.ApiService;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.TokenManager;
import id.go.syretix.abditebo.util.pengumumanItem;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives row taps from PengumumanAdapter through onPengumumanAdapterClicked.
 */
public class FragmentPengumumanV2 extends Fragment implements PengumumanAdapter.PengumumanAdapterCallback {

    @BindView(R.id.swipeToUpdate)
    SwipeRefreshLayout pullToRefresh;
    @BindView(R.id.rvPengumuman)
    RecyclerView recyclerView;

    private String mPengumuman = "";
    /**
     * Rows backing the adapter: parsingPengumuman fills this list, and clicks use it as an index.
     */
    private ArrayList<pengumumanItem> pengumumanItemArrayList;
    private PengumumanAdapter pengumumanAdapter;

    static final String TAG = "ABDITEBO";
    ApiService mApiService;
    AppHelper mAppHelper;
    TokenManager tokenManager;
    Context mContext;
    UtilsApi mUtilsApi;
    /**
     * Nothing here adds to this list, and loadPengumuman clears it just before building the
     * payload.
     */
    private ArrayList<String> payloadData;
    ProgressDialog loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pengumuman_v2, container, false);
        // Binding must come before pullToRefresh and recyclerView are used below.
        ButterKnife.bind(this, v);
        mContext = getActivity();

        mAppHelper = new AppHelper();
        mUtilsApi = new UtilsApi();
        SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        tokenManager = TokenManager.getInstance(prefs);
        mApiService = UtilsApi.getAPIService(tokenManager);

        payloadData = new ArrayList<>();

        mPengumuman = tokenManager.getPengumuman();

        pengumumanItemArrayList = new ArrayList<>();
        pengumumanAdapter = new PengumumanAdapter(pengumumanItemArrayList, mContext, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        // With a cached list no request is made. A null cache triggers a fetch, which also shows
        // the spinner.
        if (tokenManager.getPengumuman() != null){
            parsingPengumuman();
        } else {
            loadPengumuman();
        }

        pullToRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadPengumuman();
                    }
                });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadPengumuman() {
        pullToRefresh.setRefreshing(true);
        JSONArray jsonArray = mAppHelper.getLogInfo(mContext);
        payloadData.clear();
        // payloadData was just cleared, so payload is an empty array [].
        JSONArray payload = new JSONArray(payloadData);

        Call<ResponseBody> call = mApiService.doPengumuman(
                String.valueOf(BuildConfig.VERSION_CODE),
                mAppHelper.getAndroidID(mContext),
                payload,
                jsonArray);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pullToRefresh.setRefreshing(false);
                if (response.isSuccessful()) {
                    pullToRefresh.setRefreshing(false);
                    try {
                        JSONObject responseObject = new JSONObject(response.body().string());
                        // status is matched as text, so the JSON boolean true passes too. The
                        // stored data is expected to be array text, because parsingPengumuman
                        // parses the cache with new JSONArray.
                        if (responseObject.getString("status").equals("true")){
                            tokenManager.savePengumuman(responseObject.getString("data"));
                            parsingPengumuman();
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
                        // On 401 the token is dropped and login opens with a session-expired
                        // message. The host activity is finished so Back does not return here.
                        // Both go through the host, which this tab may have left.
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
                // Transport failures such as no connection or a timeout arrive here instead of
                // onResponse and get E1001 with the exception text.
                pullToRefresh.setRefreshing(false);
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                showDialog("E1001:" + "Gagal terhubung ke server.\n\n" + t.toString());
            }
        });
    }

    /**
     * Rebuilds the list from the cached JSON array. Each element must have id, judul, ringkasan,
     * isi and tanggal. A JSON error is logged, setAdapter is then skipped, and the rows read so far
     * are drawn as they are.
     */
    private void parsingPengumuman(){
        try {
            pengumumanAdapter.clear();
            JSONArray beritaArray = new JSONArray(tokenManager.getPengumuman());
            for (int i=0; i<beritaArray.length(); i++){
                JSONObject jsonObject = beritaArray.getJSONObject(i);
                pengumumanItem itemBerita = new pengumumanItem(
                        jsonObject.getString("id"),
                        jsonObject.getString("judul"),
                        jsonObject.getString("ringkasan"),
                        jsonObject.getString("isi"),
                        jsonObject.getString("tanggal")
                );
                pengumumanItemArrayList.add(itemBerita);
            }
            // Setting the adapter again after the loop redraws the RecyclerView with the rebuilt
            // rows.
            recyclerView.setAdapter(pengumumanAdapter);
        } catch (JSONException e){
            e.printStackTrace();
            pengumumanAdapter.notifyDataSetChanged();
        }
    }

    private void showDialog(String message){
        mAppHelper.dialogConfirm(mContext, message, null);
    }

    @Override
    public void onPengumumanAdapterClicked(int position) {
        // position is used as an index into pengumumanItemArrayList. Only judul, isi and tanggal
        // go to the detail screen, so id and ringkasan are not passed on.
        Intent intent =  new Intent(mContext, DetailPengumumanV2.class);
        intent.putExtra("judul", pengumumanItemArrayList.get(position).getJudul());
        intent.putExtra("isi", pengumumanItemArrayList.get(position).getIsi());
        intent.putExtra("tanggal", pengumumanItemArrayList.get(position).getTanggal());
        startActivity(intent);
    }
}
