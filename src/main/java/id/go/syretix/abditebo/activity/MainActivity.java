/*
 * Home screen that shows the signed-in user's photo and sends authenticated requests for the mail
 * level, the profile and logout. onCreate binds the views, reads the access token and device id
 * once, and builds two Retrofit services on separate base URLs that share one TokenManager, so
 * every request method depends on it having run. requestProfil caches the profile JSON and starts
 * DownloadTask on the photo URL inside it. DownloadTask hands the bitmap to saveImage, which
 * writes pp.jpg and stores its path under spPP; onResume reads a path back through getSPPP, and
 * setPP shows that file. The request callbacks share the loading progress dialog and report
 * failures with short E100x codes through showToast, and logout runs reqLogout, then
 * requestLogout, then setLogout, which clears the session strings and returns to Login2022.
 */
package id.go.syretix.abditebo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.apihelper.ApiSurat;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.BaseApiService;
import id.go.syretix.abditebo.apihelper.RetrofitClient;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.SharedPrefManager;
import id.go.syretix.abditebo.util.TokenManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity{

    /**
     * Log tag used by the request callbacks when they log an HTTP code or a failure.
     */
    static final String TAG = "ABDITEBO";

    @BindView(R.id.txtNama)
    TextView txtNama;
    @BindView(R.id.txtNIP)
    TextView txtNIP;
    @BindView(R.id.txtOPD)
    TextView txtOPD;
    @BindView(R.id.btnPengumuman)
    CardView btnPengumuman;
    @BindView(R.id.btnProfil)
    CardView btnLihatProfil;
    @BindView(R.id.btnPresensi)
    CardView btnPresensi;
    @BindView(R.id.btnSKP)
    CardView btnSKP;
    @BindView(R.id.btnSurat)
    CardView btnSurat;
    @BindView(R.id.btnInfo)
    CardView btnInfo;
    @BindView(R.id.btnTentang)
    ImageView btnTentang;
    @BindView(R.id.user_photo)
    ImageView user_photo;
    @BindView(R.id.cl1)
    ConstraintLayout cl1;

    /**
     * Set to this in onCreate and used wherever a Context is needed, including dialogs, toasts and
     * the profile files directory.
     */
    Context mContext;
    BaseApiService mApiService;
    ApiSurat mApiSurat;
    AppHelper mAppHelper;
    /**
     * Shared progress dialog: reqLogout creates it, and the request callbacks dismiss it on each
     * path they take.
     */
    ProgressDialog loading;
    SharedPrefManager sharedPrefManager;

    /**
     * Both are read once in onCreate and passed as arguments to the requests; mAndroidID comes
     * from AppHelper.getAndroidID.
     */
    String token,mAndroidID;
    /**
     * Photo file path, refreshed from SharedPrefManager in every onResume and read by setPP.
     */
    String pp_path;

    /**
     * Holds the last URL that stringToURL parsed; a malformed input returns null but leaves this
     * field as it was.
     */
    URL url;

    ProgressDialog mProgressDialog;
    /**
     * Holds the most recent DownloadTask started by requestProfil.
     */
    AsyncTask mMyTask;

    private static final int CHANGE_PASS_DIALOG_ID = 4;
                                                                    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2021);
        // getSupportActionBar returns null when the theme supplies no action bar, so this line
        // needs a theme that has one.
        getSupportActionBar().hide();

        // Must follow setContentView, since the binding looks up the views in the window's decor
        // view.
        ButterKnife.bind(this);
        sharedPrefManager = new SharedPrefManager(this);
        mContext = this;
        mAppHelper = new AppHelper();
        // The token sent with each request is the access token that Login2022 stored.
        TokenManager tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", MODE_PRIVATE));
        // The token string is captured once here and passed to each request, while the Retrofit
        // clients below receive tokenManager itself.
        token = tokenManager.getToken().getAccessToken();
        mAndroidID = mAppHelper.getAndroidID(this);
        // Both services use the same tokenManager but different base URLs: requestProfil and
        // requestLogout go through mApiService, requestLevel through mApiSurat.
        mApiService = RetrofitClient.getClient(UtilsApi.BASE_URL_API_ABSENSI, tokenManager).create(BaseApiService.class);
        mApiSurat = RetrofitClient.getClient(UtilsApi.BASE_URL_API_SURAT, tokenManager).create(ApiSurat.class);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-reading the path on each resume lets a photo saved by saveImage appear when the user
        // comes back to this screen.
        pp_path = sharedPrefManager.getSPPP();
        setPP();
    }

    public void setPP(){
        // If the file is absent the current image stays; if it exists but cannot be decoded,
        // decodeFile returns null and the ImageView is cleared.
        File imgFile = new  File(pp_path);

        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            user_photo.setImageBitmap(myBitmap);

        }
    }

    /**
     * Asks for confirmation first; only the Logout button starts the request, while BATAL or a tap
     * outside (the dialog is cancelable) just closes it.
     */
    private void reqLogout() {
        AlertDialog.Builder mAlertDialogLogout = new AlertDialog.Builder(mContext);
        mAlertDialogLogout.setCancelable(true);
        mAlertDialogLogout.setMessage("Yakin ingin Logout");
        mAlertDialogLogout.setPositiveButton("Logout",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog is indeterminate and not cancelable, so it stays
                        // until a requestLogout callback dismisses it.
                        loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);
                        requestLogout();
                    }
                });
        mAlertDialogLogout.setNegativeButton("BATAL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alertDialogLogout = mAlertDialogLogout.create();
        alertDialogLogout.show();
    }

    /**
     * Sends the token, device id and version code as a decimal string, and on a true status opens
     * MainSuratActivity. Example: {"status":"true","level":"2","sekre":"1","dispo":"0"} saves
     * spDispo 0 and spSekre 1 and passes "2", "1" and "0" as the level, sekre and dispo string
     * extras.
     */
    private void requestLevel(){
        mApiSurat.requestLevel( token, mAndroidID, Integer.toString(BuildConfig.VERSION_CODE)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    loading.dismiss();
                    // A body that is not valid JSON or lacks a key read below raises JSONException
                    // and shows E1003; an error while reading the body shows E1004.
                    try {
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        // getString turns a JSON boolean into text, so both true and "true" pass;
                        // any other status shows the server's message instead.
                        if (jsonRESULTS.getString("status").equals("true")){
                            String level = jsonRESULTS.getString("level");
                            String sekre = jsonRESULTS.getString("sekre");
                            String dispo = jsonRESULTS.getString("dispo");
                            int iDispo = Integer.parseInt(jsonRESULTS.getString("dispo"));

                            sharedPrefManager.saveSPInt("spDispo", iDispo);
                            sharedPrefManager.saveSPInt("spSekre", Integer.parseInt(sekre));
                            Intent moveActivity = new Intent(mContext,MainSuratActivity.class);
                            moveActivity.putExtra("level",level);
                            moveActivity.putExtra("sekre",sekre);
                            moveActivity.putExtra("dispo",dispo);
                            startActivity(moveActivity);
                        } else{
                            String message = jsonRESULTS.getString("message");
                            showToast(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast( "E1003:" + e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast( "E1004:" + e.getMessage());
                    }
                } else{
                    loading.dismiss();
                    // A 422 ends silently: the dialog is already dismissed and no toast is shown.
                    if (response.code() == 422) {

                        return;
                    }

                    // Other error codes map to toasts: 401 gives E1006, 429 gives E1005, and
                    // anything else is logged and shown as E1002 plus the code, so a 500 gives
                    // "E1002:500".
                    if (response.code() == 401) {
                        showToast( "E1006: Unauthorized");
                    } else if (response.code() == 429) {
                        showToast("E1005: Server sibuk, silakan coba beberapa saat lagi");
                    } else {
                        Log.e(TAG, "onFailure: ERROR > " + response.code() );
                        showToast("E1002:" + response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure with no response at all is shown as E1001 with the throwable's text.
                loading.dismiss();
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                showToast("E1001:" + t.toString());
            }
        });
    }

    /**
     * On a true status the message field holds the profile as JSON text: it is saved raw under
     * spProfil, profil2021 under spProfil2021, and its pp value is the photo URL handed to
     * DownloadTask.
     */
    private void requestProfil(){
        mApiService.requestProfil(token, mAndroidID, Integer.toString(BuildConfig.VERSION_CODE)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());


                        if (jsonRESULTS.getString("status").equals("true")) {
                            String message = jsonRESULTS.getString("message");
                            String profil2021 = jsonRESULTS.getString("profil2021");

                            // Parsing message again as an object requires it to be JSON text;
                            // plain text here throws JSONException and ends in E1003.
                            JSONObject jsonResult = new JSONObject(message);
                            sharedPrefManager.saveSPString("spProfil", message);
                            sharedPrefManager.saveSPString("spProfil2021",profil2021);

                            // The download runs in the background; if the URL is malformed,
                            // stringToURL gives null and the task shows an error toast, but the
                            // profile screen still opens.
                            mMyTask = new DownloadTask().execute(stringToURL(jsonResult.getString("pp")));
                            // The no-argument Handler posts to the looper of the callback's
                            // thread; the fixed 1000 ms delay does not wait for the download, so
                            // Profil2021 may open before pp.jpg is written.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Open the profile after 1000ms
                                    Intent mProfilIntent;
                                    loading.dismiss();
                                    mProfilIntent = new Intent(MainActivity.this, Profil2021.class);
                                    startActivity(mProfilIntent);
                                }
                            }, 1000);
                        } else {
                            // Unlike requestLevel, this method dismisses the dialog in each
                            // branch, because the success branch keeps it up until the delayed
                            // Runnable runs.
                            loading.dismiss();
                            String message = jsonRESULTS.getString("message");
                            showToast(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        loading.dismiss();
                        showToast( "E1003:" + e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        loading.dismiss();
                        showToast("E1004:" + e.getMessage());
                    }
                } else {
                    // Error codes follow the same mapping as in requestLevel.
                    loading.dismiss();
                    if (response.code() == 422) {

                        return;
                    }

                    if (response.code() == 401) {
                        showToast("E1006: Unauthorized");
                    } else if (response.code() == 429) {
                        showToast("E1005: Server sibuk, silakan coba beberapa saat lagi");
                    } else {
                        Log.e(TAG, "onFailure: ERROR > " + response.code());
                        showToast( "E1002:" + response.code());
                    }
                }
            }



            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loading.dismiss();
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                showToast("E1001:" + t.toString());
            }
        });
    }

    private void requestLogout() {
        // Sends only the token and version code, without the device id.
        mApiService.logoutRequest(token, Integer.toString(BuildConfig.VERSION_CODE)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    loading.dismiss();
                    try {
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());

                        if (jsonRESULTS.getString("status").equals("true")) {
                            // Unsubscribing runs asynchronously and only logs its outcome;
                            // setLogout below runs right away without waiting for it.
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("infopemda").addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    String msg = "Berhasil Unsubscribe";
                                    if (!task.isSuccessful()) {
                                        msg = "Gagal Unsubcribe";
                                    }
                                    Log.d("TAG", msg);

                                }
                            });
                            setLogout();


                        } else {
                            String message = jsonRESULTS.getString("message");
                            // A false status ends the local session the same way as a true one.
                            setLogout();
                        }

                    } catch (JSONException e) {
                        // After a JSON or read error the session is kept and only a toast appears.
                        e.printStackTrace();
                        showToast( "E1003:" + e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("E1004:" + e.getMessage());
                    }
                } else {
                    loading.dismiss();
                    if (response.code() == 422) {

                        return;
                    }

                    // Only 401 also clears the local session here; 429 and other codes leave the
                    // user logged in.
                    if (response.code() == 401) {
                        showToast("E1006: Unauthorized");
                        setLogout();
                    } else if (response.code() == 429) {
                        showToast("E1005: Server sibuk, silakan coba beberapa saat lagi");
                    } else {
                        Log.e(TAG, "onFailure: ERROR > " + response.code());
                        showToast("E1002:" + response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure keeps the session.
                loading.dismiss();
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                showToast("E1001:" + t.toString());
            }
        });
    }

    /**
     * Marks the user as logged out and overwrites the session strings with empty values; keys not
     * written here, such as spPP, spDispo and spSekre, keep their stored values.
     */
    public void setLogout() {
        sharedPrefManager.saveSPBoolean("spSudahLogin", false);
        sharedPrefManager.saveSPString("spNIP", "");
        sharedPrefManager.saveSPString("spTOKEN", "");
        sharedPrefManager.saveSPString("spNama", "");
        sharedPrefManager.saveSPString("spOPD", "");
        sharedPrefManager.saveSPString("spProfil", "");
        sharedPrefManager.saveSPString("spProfil2021", "");

        // CLEAR_TOP together with NEW_TASK, plus finish(), leaves Login2022 as the screen the
        // user sees, with this activity gone.
        Intent intent = new Intent(MainActivity.this, Login2022.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Requests fine location through Dexter: granting needs no action, a permanent denial sends
     * the user to the app's settings page, and when a rationale is due the request simply
     * continues without showing one.
     */
    public void cekAksesGPS() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {}

                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            openSettings();
                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings page opened is the one for this literal package name.
        Uri uri = Uri.fromParts("package", "id.go.syretix.abditebo", null);
        intent.setData(uri);
        // NEW_TASK launches the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Maps a failed call to a message: a SocketTimeoutException or any other IOException gives the
     * same long toast, a cancelled call only prints to stdout, and any other error prints and
     * shows its localized message.
     */
    public void onFailure(Call<BaseApiService> call, Throwable t) {

        if(t instanceof SocketTimeoutException){
            Toast.makeText(mContext, "Koneksi bermasalah. Silahkan ulangi lagi.", Toast.LENGTH_LONG).show();
        }else if (t instanceof IOException){
            Toast.makeText(mContext, "Koneksi bermasalah. Silahkan ulangi lagi.", Toast.LENGTH_LONG).show();
        }
        else{
            if(call.isCanceled()) {
                System.out.println("Call was cancelled forcefully");
            } else {
                System.out.println("Network Error :: " + t.getLocalizedMessage());
                Toast.makeText(mContext, "Koneksi bermasalah. Silahkan cek koneksi internet anda dan ulangi lagi. \n Network Error :: \"" + t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the parsed URL or null; for example, a value without a scheme such as
     * "profil/pp.jpg" throws MalformedURLException and yields null.
     */
    protected URL stringToURL(String sURL) {
        try {
            url = new URL(sURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        return url;
    }

    // Asynchronous Task to download the bitmap and save it as the profile photo
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<URL, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
        }

        // Download Bitmap
        @Override
        protected Bitmap doInBackground(URL... param) {
            // Runs on a worker thread and uses only the first URL passed to execute.
            URL url;
            Bitmap bitmap = null;
            url = param[0];
            HttpURLConnection connection = null;
            // A photo URL that did not parse gives no bitmap.
            if (url == null) {
                return null;
            }

            // An error status of 400 or above makes getInputStream throw an IOException, and a
            // body that is not an image makes decodeStream return null; both end with a null
            // result.
            try {
                // Initialize a new http url connection
                connection = (HttpURLConnection) url.openConnection();

                // Connect the http url connection
                connection.connect();

                // Get the input stream from http url connection
                InputStream inputStream = connection.getInputStream();

                // Buffer the stream so it is read in larger chunks
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

                // Convert BufferedInputStream to Bitmap object
                bitmap = BitmapFactory.decodeStream(bufferedInputStream);
                bufferedInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // disconnect runs in finally, so the connection is released on success and on
                // failure.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Return the downloaded bitmap
            return bitmap;
        }

        // When all async task done
        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread; a null result from any cause (bad URL, network error,
            // undecodable data) shows the Error toast and leaves the stored photo as it was.
            if (result != null) {
                saveImage(result);

            } else {
                // Notify user that an error occurred while downloading image
                Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the bitmap to pp.jpg in the app-specific external profil directory and records its
     * path under spPP; spPP is written after the try block, so it is set even if writing failed.
     */
    private void saveImage(Bitmap finalBitmap) {

        // getExternalFilesDir creates the directory if needed, and the app needs no storage
        // permission for it on API 19 and later.
        String profilPath = mContext.getExternalFilesDir("profil").toString();

        File myDir = new File(profilPath);

        String fname = "pp.jpg";


        // Initialize a new file instance to save bitmap object
        File file = new File (myDir, fname);

        // Any earlier pp.jpg is removed, so only the newest photo sits at this path.
        if (file.exists ()) file.delete ();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100 keeps the most detail; any alpha channel in the downloaded image
            // is dropped by the JPEG format.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sharedPrefManager.saveSPString("spPP", file.toString());
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, including network callbacks.
     */
    private void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a long Snackbar anchored to cl1 with the p17 colour as its background.
     */
    private void showSnackbar(String val) {
        Snackbar snackbar = Snackbar.make(cl1, val, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.p17));
        snackbar.show();
    }
}
