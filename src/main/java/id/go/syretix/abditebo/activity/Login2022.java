/*
 * Login screen that either skips straight to MainV2 when a stored access token exists, or sends
 * the NIP, password and device details to the server. onCreate builds the helpers, a TokenManager
 * over the "prefs" preferences and the API service. It then starts a chain of permission prompts
 * and asks Firebase for the FCM token in the background. doLogin fills mapData with device
 * details, posts the credentials together with mapData as a JSON body, and on a reply with
 * "status" "true" subscribes to the "infopemda" topic, saves the returned tokens and opens MainV2.
 * mapData is shared by the FCM token callback and setLogInfo, so the "fcm" key is sent only if the
 * token arrived before the login button was pressed.
 */
package id.go.syretix.abditebo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.activity.v2.MainV2;
import id.go.syretix.abditebo.apihelper.ApiService;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.TokenManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login2022 extends AppCompatActivity {
    /**
     * Created in doLogin when a request is sent and dismissed in its callbacks.
     */
    ProgressDialog loading;
    private Context mContext;
    TokenManager tokenManager;
    String TAG = "ABDITEBO";
    ApiService mApiService;
    UtilsApi mUtil;
    AppHelper mAppHelper;
    ActivityResultLauncher<String[]> mPermissionResultLauncher;
    private String AndroidID;
    /**
     * Device fields and the FCM token, turned into the JSON request body in doLogin.
     */
    private Map<String, String> mapData;
    private Boolean isReadPhonePermissionGranted = false;
    /**
     * Each code both selects the permission that requestPermission asks for and is passed to
     * Android as the request code.
     */
    private final int REQUEST_READ_PHONE_STATE = 11;
    private final int CAMERA_PERMISSION_CODE = 12;
    private final int STORAGE_PERMISSION_CODE = 13;
    private final int GPS_PERMISSION_CODE = 14;


    /**
     * Assigned by Login2022_ViewBinding; etPassword is bound from the layout id etPass.
     */
    @BindView(R.id.btnLogin)
    CardView btnLogin;
    @BindView(R.id.etNIP)
    TextInputLayout etNIP;
    @BindView(R.id.etPass)
    TextInputLayout etPassword;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2022);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ButterKnife.bind(this);

        mContext = this;
        mUtil = new UtilsApi();
        mAppHelper = new AppHelper();
        // Tokens are kept in the private "prefs" SharedPreferences file.
        tokenManager = TokenManager.getInstance(this.getSharedPreferences("prefs", Context.MODE_PRIVATE));
        mApiService = UtilsApi.getAPIService(tokenManager);
        mapData = new HashMap<>();

        // Both are started before the stored-token check below, so they run on every launch,
        // including one that goes straight to MainV2.
        cekPermission();
        getCurrentFirebaseToken();

        // A non-null access token, as stored by saveToken after an earlier login, skips the form.
        if (tokenManager.getToken().getAccessToken() != null) {
            Intent intent = new Intent(this, MainV2.class);
            startActivity(intent);
            finish();
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Checks phone state, storage, camera and location in that fixed order and prompts only for
     * the first one missing. After a grant, onRequestPermissionsResult calls back here, so the
     * prompts come one at a time. For example, with phone state granted and storage missing, the
     * storage prompt appears, and after it is granted camera is checked next. When all four are
     * granted nothing is shown.
     */
    private void cekPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestConfirm("Aplikasi ini membutuhkan izin untuk membaca data perangkat", REQUEST_READ_PHONE_STATE);
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestConfirm("Aplikasi ini membutuhkan izin untuk membaca data penyimpanan", STORAGE_PERMISSION_CODE);
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestConfirm("Aplikasi ini membutuhkan izin untuk menggunakan Kamera", CAMERA_PERMISSION_CODE);
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestConfirm("Aplikasi ini membutuhkan izin untuk mendapatkan koordinat", GPS_PERMISSION_CODE);
        }
    }

    /**
     * Requests exactly one permission per call; a code outside the four constants does nothing.
     */
    private void requestPermission(int PERMISSION_REQUEST_CODE) {
        switch (PERMISSION_REQUEST_CODE) {
            case REQUEST_READ_PHONE_STATE:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
                break;
            case CAMERA_PERMISSION_CODE:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
                break;
            case STORAGE_PERMISSION_CODE:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                break;
            case GPS_PERMISSION_CODE:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GPS_PERMISSION_CODE);
                break;
        }

    }

    /**
     * Shows the app's own explanation before the system prompt. OK goes on to the system request,
     * while NO shows a toast and closes the screen.
     */
    private void requestConfirm(String pesan, int permissionCode) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_confirm);
        CardView btnOK = dialog.findViewById(R.id.btnOK);
        CardView btnNO = dialog.findViewById(R.id.btnNO);
        TextView tvDescription = dialog.findViewById(R.id.tvDescription);
        // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tvDescription.setText(Html.fromHtml(pesan, Html.FROM_HTML_MODE_COMPACT));
        else
            tvDescription.setText(Html.fromHtml(pesan));

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestPermission(permissionCode);
            }
        });

        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Toast.makeText(mContext, "Silakan klik Izinkan/Allow untuk dapat menggunakan aplikasi ini", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, because each request asks for a single permission. An
        // empty result array, which Android returns when the request is interrupted, counts as a
        // denial and closes the screen.
        if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cekPermission();
        } else {
            Toast.makeText(mContext, "Silakan klik Izinkan/Allow untuk dapat menggunakan aplikasi ini", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Suppresses the lint warning about reading a hardware identifier.
     */
    @SuppressLint("HardwareIds")
    private void setLogInfo() {
        AndroidID = mAppHelper.getAndroidID(mContext);
        mapData.put("device_id", AndroidID);
        mapData.put("device_info", mAppHelper.getDeviceName());
        mapData.put("operator", mAppHelper.getOperator(mContext));
        // Sent as the string "1" or "0" rather than a boolean.
        String rooted = AppHelper.isDeviceRooted() ? "1" : "0";
        mapData.put("rooted", rooted);
        mapData.put("connection", mAppHelper.getConnection(mContext));
    }

    private void doLogin() {
        // getEditText() returns the EditText inside the TextInputLayout, which the layout must
        // contain.
        String inpNip = etNIP.getEditText().getText().toString();
        String inpPassword = etPassword.getEditText().getText().toString();
        // Runs before the empty-field check, so AndroidID is set even when the form is rejected.
        setLogInfo();
        // The JSON body is built from mapData's current entries.
        final JSONObject requestBody = new JSONObject(mapData);
        // Input is not trimmed, so a NIP of "  " passes this check and is sent.
        if (inpNip.equals("") || inpPassword.equals("")) {
            showDialog("NIP dan Password tidak boleh kosong");
        } else {
            // The last argument makes the progress dialog non-cancelable, so only the callbacks
            // can close it.
            loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);
            mApiService.doLogin(inpNip, inpPassword, String.valueOf(BuildConfig.VERSION_CODE), AndroidID, mAppHelper.getDeviceName(), requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> r) {
                    if (r.isSuccessful()) {
                        loading.dismiss();

                        try {
                            JSONObject jsonRESULTS = new JSONObject(r.body().string());
                            // Success is decided by the "status" field even on a 2xx reply; any
                            // other value shows the server's message.
                            if (jsonRESULTS.getString("status").equals("true")) {

                                FirebaseMessaging.getInstance().subscribeToTopic("infopemda")
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                String msg = "Berhasil Subscribe FCM infopemda";
                                                if (!task.isSuccessful()) {
                                                    msg = "Gagal Subcribe FCM infopemda";
                                                }
                                                Log.e("TAG", msg);
                                            }
                                        });


                                // "data" must hold access_token, refresh_token, pegawai, aplikasi
                                // and pp. If one is missing, JSONException leads to the E1003
                                // dialog, after the topic subscription has already been started.
                                JSONObject data = jsonRESULTS.getJSONObject("data");
                                tokenManager.saveToken(data.getString("access_token"), data.getString("refresh_token"), data.getString("pegawai"), data.getString("aplikasi"));
                                tokenManager.savePP(data.getString("pp"));
                                // Stores the string "1".
                                tokenManager.savePPDate(String.valueOf(1));

                                Intent intent = new Intent(Login2022.this, MainV2.class);
                                startActivity(intent);
                                // Removes the login screen so Back from MainV2 does not return to
                                // it.
                                finish();

                            } else {
                                showDialog(jsonRESULTS.getString("message"));

                            }
                            // Runs on both outcomes, including after finish() on success. A reply
                            // without "message" logs an empty line.
                            Log.d(TAG, jsonRESULTS.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // E1003 marks an unparsable or incomplete reply, and E1004 a failure
                            // reading the body.
                            String pesan = "E1003:" + e.getMessage();
                            showDialog(pesan);
                        } catch (IOException e) {
                            e.printStackTrace();
                            String pesan = "E1004:" + e.getMessage();
                            showDialog(pesan);
                        }
                    } else {
                        loading.dismiss();
                        // Non-2xx replies map to codes: 401 gives E1006 and 429 gives E1005. Any
                        // other status shows E1002 with the number, for example "E1002:500".
                        if (r.code() == 422) {
                            // 422: no dialog is shown
                        } else if (r.code() == 401) {
                            showDialog("E1006: Unauthorized");
                        } else if (r.code() == 429) {
                            showDialog("E1005: Server sibuk, silakan coba beberapa saat lagi");
                        } else {
                            loading.dismiss();
                            Log.e(TAG, "onFailure: ERROR > " + r.toString());
                            showDialog("E1002:" + r.code());
                        }

                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // No HTTP response at all, such as no network or a timeout, gives E1001 with
                    // the throwable text.
                    loading.dismiss();
                    Log.e(TAG, "onFailure: ERROR > " + t.toString());
                    showDialog("E1001:Gagal terhubung ke server.\n\n" + t.toString());
                }
            });
        }


    }

    private void setFCMToken(String fcm) {
        mapData.put("fcm", fcm);
    }

    /**
     * Runs asynchronously. On failure only a warning is logged, and mapData stays without "fcm".
     */
    private void getCurrentFirebaseToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Gagal mendapatkan TOKEN FCM", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        setFCMToken(token);

                    }
                });
    }


    /**
     * All login messages are shown through AppHelper's confirm dialog.
     */
    private void showDialog(String pesan) {
        mAppHelper.dialogConfirm(mContext, pesan, null);
    }
}
