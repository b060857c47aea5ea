/*
 * Sends the old and new password to the server and, when the JSON reply's "status" is "true",
 * unsubscribes from the "infopemda" push topic, writes false to the "spSudahLogin" preference and
 * reopens Login2022. onCreate inflates the layout, hides the action bar and binds the four views
 * through ButterKnife. gantiPassword sends the request asynchronously and handles every outcome in
 * its Retrofit callback, where toasts report the server message or the error. The callbacks read
 * loading, mContext and sharedPrefManager, and the request reads mApiService, token and
 * mAndroidID, so all of these must be set before gantiPassword is called.
 */
package id.go.syretix.abditebo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.BaseApiService;
import id.go.syretix.abditebo.util.SharedPrefManager;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for changing the password. After a successful change it forces a fresh login by clearing
 * the login flag and returning to Login2022.
 */
public class GantiPassword extends AppCompatActivity {
    /**
     * Dismissed on every path of the gantiPassword callbacks, so it must already be showing when
     * the request is sent.
     */
    ProgressDialog loading;
    /**
     * Context used for every toast, including those raised from the network callbacks.
     */
    Context mContext;
    BaseApiService mApiService;
    AppHelper mAppHelper;

    /**
     * Receives the "spSudahLogin" flag after a successful change.
     */
    SharedPrefManager sharedPrefManager;

    /**
     * ButterKnife assigns these from GantiPassword_ViewBinding, which sets the fields directly, so
     * they cannot be private.
     */
    @BindView(R.id.btnGantiPassword) CardView btnGantiPassword;
    @BindView(R.id.txtPassLama) EditText txtPassLama;
    @BindView(R.id.txtPassBaru1) EditText txtPassBaru1;
    @BindView(R.id.txtPassBaru2) EditText txtPassBaru2;



    /**
     * Sent as the second argument of the change request.
     */
    String mAndroidID;
    /**
     * Sent as the first argument of the change request.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganti_password);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view and fails on a missing id.
        ButterKnife.bind(this);



    }


    /**
     * Sends token, mAndroidID, the version code, then the old and new password, in that order. The
     * number goes out as a string, not an int.
     */
    private void gantiPassword(String oldPassword, String newPassword){
        Call<ResponseBody> call = mApiService.gantiPassword(token,mAndroidID,Integer.toString(BuildConfig.VERSION_CODE),oldPassword,newPassword);
        // enqueue returns at once, and Retrofit on Android delivers onResponse and onFailure on
        // the main thread, so the toasts and startActivity below can run directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx status reaches this branch; the body is still checked for "status"
                // because a 2xx reply can report a rejected change.
                if (response.isSuccessful()){
                    loading.dismiss();
                    try {
                        // ResponseBody.string() consumes the body, so it is read exactly once
                        // here.
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        // A reply without "status" or "message" throws JSONException, which is
                        // caught below and shown with the "E : " prefix.
                        if (jsonRESULTS.getString("status").equals("true")) {
                            String message = jsonRESULTS.getString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

                            // The unsubscribe runs in the background and its result is only
                            // logged; the navigation below does not wait for it.
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("infopemda")
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            String msg = "Berhasil Unsubscribe";
                                            if (!task.isSuccessful()) {
                                                msg = "Gagal Unsubcribe";
                                            }
                                            Log.d("TAG", msg);
                                        }
                                    });


                            sharedPrefManager.saveSPBoolean("spSudahLogin",false);
                            // CLEAR_TOP removes any activities above an existing Login2022, so
                            // Back cannot return to this screen.
                            startActivity(new Intent(GantiPassword.this,Login2022.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            // Closes this screen so it is not left behind the new Login2022 task.
                            finish();
                        } else {
                            // Any status other than "true" leaves the user on this screen with the
                            // server's message.
                            String message = jsonRESULTS.getString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "E : " + e.getMessage(), Toast.LENGTH_LONG).show();

                    } catch (IOException e) {
                        // Thrown while reading the body stream; shown with the "F : " prefix.
                        e.printStackTrace();
                        Toast.makeText(mContext, "F : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    loading.dismiss();
                    try {
                        // Expects an error body shaped like {"error":{"message":...}}; for a 500
                        // with a non-JSON body the parse fails and the catch below shows " G : "
                        // followed by the exception message and then "500" with no separator.
                        JSONObject jsonRESULTS = new JSONObject(response.errorBody().string());
                        Toast.makeText(mContext, "H : " + jsonRESULTS.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                    }catch (Exception e){
                        Toast.makeText(mContext, " G : " + e.getMessage() + response.code(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when no HTTP response was received at all, such as a refused connection
                // or a timeout.
                Log.e("debug", "onFailure: ERROR > " + t.toString());
                loading.dismiss();
                Toast.makeText(mContext, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Maps a failed call to a user message. SocketTimeoutException is a subclass of IOException,
     * so both of the first two branches show the shorter retry message. Cancellation is checked
     * only for other throwables and is printed to stdout without a toast.
     */
    public void onFailure(Call<BaseApiService> call, Throwable t) {
        String msg_internet="Koneksi bermasalah. Silahkan cek koneksi internet anda dan ulangi lagi.";
        String msg_timeout="Koneksi bermasalah. Silahkan ulangi lagi.";
        if (t instanceof SocketTimeoutException) {
            msg_internet = msg_timeout;
            Toast.makeText(mContext, msg_internet, Toast.LENGTH_LONG).show();
        }else if (t instanceof IOException) {
            msg_internet = msg_timeout;
            Toast.makeText(mContext, msg_internet, Toast.LENGTH_LONG).show();
        } else if (call.isCanceled()) {
            System.out.println("Call was cancelled forcefully");
        } else {
            System.out.println("Network Error :: " + t.getLocalizedMessage());
            // Any other throwable gets the connection message plus its localized text, after an
            // opening quote.
            msg_internet = "Koneksi bermasalah. Silahkan cek koneksi internet anda dan ulangi lagi. \n Network Error :: \"" + t.getLocalizedMessage();
            Toast.makeText(mContext, msg_internet, Toast.LENGTH_LONG).show();
        }
    }

    private void showToast(final String text) {
        // Posts the toast to the UI thread, so this can be called from a background thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
