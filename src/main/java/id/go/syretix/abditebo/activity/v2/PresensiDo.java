/*
 * Runs an attendance check-in screen. It reads the workplace coordinate, allowed radius and photo
 * settings from two JSON intent extras, shows the working hours, and starts a camera preview whose
 * frames go to a face analyzer. Location updates compare the device position with that coordinate
 * and set jarakOK and the distance label. When both the distance flag and the analyzer's label
 * allow it, tapping send captures a still, scales and rotates it, saves it as JPEG and uploads it
 * with version, device and schedule fields. Every server reply, HTTP error and connection failure
 * ends in a message dialog.
 */
package id.go.syretix.abditebo.activity.v2;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.util.concurrent.ListenableFuture;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.apihelper.ApiService;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.GraphicOverlay;
import id.go.syretix.abditebo.util.MlKitFacesAnalyzer;
import id.go.syretix.abditebo.util.TokenManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresensiDo extends AppCompatActivity implements LocationListener {
    /**
     * Lens facing passed both to the CameraSelector and to the face analyzer; being static, it is
     * shared by every instance and keeps whatever value was last assigned to it.
     */
    public static int lens;
    String TAG = "ABDITEBO";
    @BindView(R.id.previewView)
    PreviewView previewView;
    @BindView(R.id.graphic_overlay)
    GraphicOverlay graphicOverlay;
    @BindView(R.id.ivBitmap)
    ImageView ivBitmap;
    @BindView(R.id.infoAnalyzer)
    TextView infoAnalyzer;
    @BindView(R.id.btnKirim)
    CardView btnKirim;
    @BindView(R.id.tvNamaJamKerja)
    TextView tvNamaJamKerja;
    @BindView(R.id.tvWaktuDatang)
    TextView tvWaktuDatang;
    @BindView(R.id.tvWaktuPulang)
    TextView tvWaktuPulang;
    @BindView(R.id.tvRadius)
    TextView tvRadius;
    @BindView(R.id.tvJarak)
    TextView tvJarak;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    ProgressDialog loading;
    ApiService mApiService;
    UtilsApi mUtil;
    AppHelper mAppHelper;
    TokenManager tokenManager;
    int ivBitmapWidth;
    int ivBitmapHeight;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private ImageCapture imageCapture;
    private ImageAnalysis imageAnalysis;
    private ArrayList<String> LogInfo;
    private Bitmap bitmapOverlay;
    private Canvas canvasOverlay;
    /**
     * Reference point for distanceTo; built from the schedule's lat and lng, so it stays null when
     * parsing stops before those keys are read.
     */
    private Location koordinatPresensi;
    private LocationManager locationManager;
    /**
     * Chosen once in onCreate by getBestProvider with an empty Criteria and enabledOnly set to
     * false, so it may name a provider that is switched off; onResume reuses it for every
     * registration.
     */
    private String provider;
    private Context mContext;
    /**
     * Defaults kept when the intent JSON is missing or malformed; with rad at 0.0 only a distance
     * of exactly 0 m would pass the check in onLocationChanged.
     */
    private Double lat = 0.0, lng = 0.0, rad = 0.0, jarak = 0.0;
    private JSONObject jsonPresensi, jsonJamKerja;
    private String waktu_datang = "00:00:00";
    private String waktu_pulang = "00:00:00";
    private String nama_jam_kerja = "-";
    /**
     * jarakOK is rewritten by every location update and read by the send button, so moving out of
     * the radius blocks sending again.
     */
    private Boolean jarakOK = false, wajahOK = false;
    /**
     * Single background thread for the capture callback, which keeps decoding, scaling and file
     * writing off the UI thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * JPEG quality (0 to 100) and target width in pixels of the uploaded photo, replaced by the
     * schedule's "kualitas" and "width" values.
     */
    private int kualitasFoto = 50, lebarFoto = 240;
    /**
     * Sent only for shift schedules; kirimPresensi turns null into an empty text part.
     */
    private String id_jadwal = null;
    private Boolean shift = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_do);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Fills every @BindView field through PresensiDo_ViewBinding; the view fields are null
        // before this call.
        ButterKnife.bind(this);
        mContext = this;
        mUtil = new UtilsApi();
        mAppHelper = new AppHelper();
        tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", MODE_PRIVATE));
        mApiService = mUtil.getAPIService(tokenManager);


        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        LogInfo = new ArrayList<>();

        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);
        // Without either location permission onCreate ends here, so no schedule is read, the
        // camera is not started and neither button gets a listener.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }


        try {
            // The first JSONException skips the rest of this block, so later fields keep their
            // defaults: a missing "radius", for example, leaves rad at 0.0 and koordinatPresensi
            // null.
            jsonPresensi = new JSONObject(getIntent().getStringExtra("presensi"));
            jsonJamKerja = new JSONObject(getIntent().getStringExtra("jam_kerja"));
            lat = Double.parseDouble(jsonPresensi.getString("lat"));
            lng = Double.parseDouble(jsonPresensi.getString("lng"));
            rad = Double.parseDouble(jsonPresensi.getString("radius"));
            kualitasFoto = Integer.parseInt(jsonPresensi.getString("kualitas"));
            lebarFoto = Integer.parseInt(jsonPresensi.getString("width"));
            shift = Boolean.parseBoolean(jsonPresensi.getString("shift"));

            // The empty provider name is allowed because this Location only serves as the target
            // of distanceTo.
            koordinatPresensi = new Location("");
            koordinatPresensi.setLatitude(lat);
            koordinatPresensi.setLongitude(lng);

            waktu_datang = jsonJamKerja.getString("waktu_datang");
            waktu_pulang = jsonJamKerja.getString("waktu_pulang");
            // A schedule name A and staff name B are shown as "A (B)".
            nama_jam_kerja = jsonJamKerja.getString("nama") + " (" + jsonJamKerja.getString("nama_pegawai") + ")";
            // Boolean.parseBoolean accepts only "true" in any letter case, so any other "shift"
            // string leaves id_jadwal null.
            if(shift)
                id_jadwal = jsonJamKerja.getString("id_jadwal");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These labels are set even after a parsing failure, so the defaults such as "-" and
        // "00:00:00 WIB" then appear.
        tvNamaJamKerja.setText(nama_jam_kerja);
        tvWaktuDatang.setText(waktu_datang + " WIB");
        tvWaktuPulang.setText(waktu_pulang + " WIB");
        tvRadius.setText(rad + " meter");
        tvJarak.setText("Sedang mendapatkan data GPS");

        // The provider future completes asynchronously; its listener runs on the main executor, so
        // the camera is bound to this activity on the UI thread.
        cameraProviderFuture = ProcessCameraProvider.getInstance(mContext);
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                startCameraX(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, getExecutor());

        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs the GPS check and the face analyzer's label to read exactly "OK";
                // that label is the only face signal checked here.
                if (jarakOK && infoAnalyzer.getText().toString().equals("OK")) {

                    // Every capture overwrites the same temp.jpg in the app's external pictures
                    // directory.
                    File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/temp.jpg");
                    ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
                    // An in-memory capture is used so the frame can be resized and recompressed
                    // before it is written; the callback runs on the background executor.
                    imageCapture.takePicture(executor,
                            new ImageCapture.OnImageCapturedCallback() {
                                @Override
                                public void onCaptureSuccess(@NonNull ImageProxy imageProxy) {
                                    super.onCaptureSuccess(imageProxy);
                                    int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();

                                    // Example: a 360-pixel-wide capture with lebarFoto 240 is
                                    // scaled by 240/360 ≈ 0.667 on both axes, then turned by the
                                    // sensor's rotationDegrees so the saved image is upright.
                                    Bitmap resized = getResizedBitmap(convertImageProxyToBitmap(imageProxy), lebarFoto, rotationDegrees);
                                    OutputStream fos;

                                    try {
                                        fos = new BufferedOutputStream(new FileOutputStream(photoFile));
                                        // The stream is closed before the upload is queued, so the
                                        // file is complete when it is read for the request body.
                                        resized.compress(Bitmap.CompressFormat.JPEG, kualitasFoto, fos);
                                        fos.close();

                                        // The upload is posted to the UI thread because it opens a
                                        // ProgressDialog and later shows dialogs.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                kirimPresensi(photoFile);
                                            }
                                        });

                                        Log.e(TAG, "clicked2");
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    Log.e(TAG, "sukes");

                                    // Closing the proxy after the bytes have been copied out frees
                                    // the capture buffer for the next picture.
                                    imageProxy.close();
                                }

                                @Override
                                public void onError(@NonNull ImageCaptureException exception) {
                                    super.onError(exception);
                                    Log.e(TAG, "gagal");
                                }
                            }
                    );
                } else {
                    mAppHelper.dialogConfirm(mContext, "Pastikan Status Jarak dan Wajah OK", null);
                }
            }

        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private Executor getExecutor() {
        return ContextCompat.getMainExecutor(mContext);
    }

    /**
     * Unbinding first makes a repeated call replace the earlier use cases instead of adding to
     * them. Preview, analysis and capture are bound together to this activity's lifecycle, so
     * CameraX opens and closes the camera as the activity starts and stops; the target sizes are
     * requests that CameraX may adjust.
     */
    private void startCameraX(ProcessCameraProvider cameraProvider) {
        cameraProvider.unbindAll();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(lens)
                .build();
        Preview preview = new Preview.Builder()
                .setTargetResolution(new Size(480, 480))
                .build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        imageCapture =
                new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .setTargetResolution(new Size(360, 360))
                        .build();
        imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setTargetResolution(new Size(480, 360))
                .build();

        // Runnable::run runs the analyzer directly on the thread CameraX delivers frames on, and
        // KEEP_ONLY_LATEST drops the frames that arrive while one is still being analysed.
        imageAnalysis.setAnalyzer(Runnable::run,
                new MlKitFacesAnalyzer(infoAnalyzer, ivBitmap, previewView, lens, graphicOverlay, btnKirim, wajahOK)
        );


        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis, imageCapture);

    }

    /**
     * Builds a multipart request with the photo as form field "upload" plus text parts for the
     * schedule id, app version, Android ID and LogInfo. A non-cancelable progress dialog stays up
     * until one of the callbacks dismisses it.
     */
    private void kirimPresensi(File photoFile) {
        // The list is serialised as a JSON array string: entries a and b become ["a","b"], and an
        // empty list becomes [].
        JSONArray arr = new JSONArray(LogInfo);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), photoFile);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("upload", photoFile.getName(), requestFile);
        // The app's version code, sent as text.
        RequestBody version = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(BuildConfig.VERSION_CODE));
        RequestBody idJadwal = RequestBody.create(MediaType.parse("text/plain"), id_jadwal == null ? "" : id_jadwal);
        RequestBody androidID = RequestBody.create(MediaType.parse("text/plain"), mAppHelper.getAndroidID(mContext));
        RequestBody logInfo = RequestBody.create(MediaType.parse("text/plain"), arr.toString());

        loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);
        mApiService.presensiRequest(body, idJadwal, version, androidID, logInfo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A server "status" of true or false both show the server's message; codes E1003
                // and E1004 appear only when the body is not JSON or cannot be read.
                if (response.isSuccessful()) {
                    loading.dismiss();
                    try {
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        if (jsonRESULTS.getString("status").equals("true")) {
                            showDialog(jsonRESULTS.getString("message"));
                        } else {
                            showDialog(jsonRESULTS.getString("message"));
                        }
                        Log.d(TAG, jsonRESULTS.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialog("E1003:" + e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        showDialog("E1004:" + e.getMessage());
                    }
                } else {
                    loading.dismiss();
                    // A 422 shows the server's own "message", falling back to E1002 plus the code
                    // when the error body isn't such JSON; 401 and 429 get fixed texts; any other
                    // status shows E1002 with the code, for example "E1002:500".
                    if  (response.code() == 422) {
                        // The server's reason for refusing the attendance is shown.
                        try {
                            showDialog(new JSONObject(response.errorBody().string()).getString("message"));
                        } catch (JSONException | IOException e) {
                            showDialog("E1002:" + response.code());
                        }
                    }
                    else if (response.code() == 401) {
                        showDialog("E1006: Unauthorized");
                    } else if (response.code() == 429) {
                        showDialog("E1005: Server sibuk, silakan coba beberapa saat lagi");
                    } else {
                        loading.dismiss();
                        Log.e(TAG, "onFailure: ERROR > " + response.toString());
                        showDialog("E1002:" + response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response arrives, for example when there is no network; the
                // dialog includes the throwable's text after code E1001.
                loading.dismiss();
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                showDialog("E1001:Gagal terhubung ke server.\n\n" + t.toString());
            }
        });
    }

    /**
     * Treats the first plane as one complete encoded image, which matches an in-memory JPEG
     * capture whose single plane holds the compressed bytes. Rewinding makes the copy start at
     * position 0 even if the buffer was read before.
     */
    private Bitmap convertImageProxyToBitmap(ImageProxy image) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        buffer.rewind();
        byte[] data = new byte[buffer.capacity()];
        buffer.get(data);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }


    /**
     * Scales both axes by newWidth/width so the aspect ratio is kept, then rotates. Example:
     * 480x360 with newWidth 240 becomes 240x180, and a 90-degree rotation turns that into 180x240,
     * so newWidth ends up as the height after a quarter turn.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int rotation) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleWidth);
        matrix.postRotate(rotation);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates arrive at most every 400 ms and only after moving at least 1 m. They are removed
        // in onPause so GPS stops while the screen is hidden, and asked for only with a location
        // permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(provider, 400, 1, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * distanceTo returns metres and the comparison with rad is inclusive: with radius 100, a
     * distance of exactly 100.0 passes. The reported accuracy is only shown and has no part in the
     * decision.
     */
    @Override
    public void onLocationChanged(Location location) {

        String info;
        // Without the office's coordinate, from a schedule that lacked a field, no distance is shown.
        if (koordinatPresensi == null) {
            return;
        }
        Float jarak = koordinatPresensi.distanceTo(location);

        if (jarak <= rad) {
            // %.1f follows the default locale, so 35.27 m at 8 m accuracy may show as "OK (35,3
            // meter /Akurasi: 8,0 meter)" with a decimal comma.
            info = "OK (" + String.format("%.1f", jarak) + " meter /Akurasi: " + String.format("%.1f", location.getAccuracy()) + " meter)";
            tvJarak.setTextColor(getResources().getColor(R.color.tombol_icon));
            jarakOK = true;
        } else {
            info = String.format("%.1f", jarak) + " meter (Akurasi: " + String.format("%.1f", location.getAccuracy()) + " meter)";
            tvJarak.setTextColor(getResources().getColor(R.color.merah1));
            jarakOK = false;
        }
        tvJarak.setText(info);


    }

    @Override
    public void onProviderEnabled(String provider) {

        Toast.makeText(this, "Enabled new provider " + provider, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onProviderDisabled(String provider) {

        // The distance check depends on location, so turning the provider off brings up a dialog
        // as well as the toast.
        Toast.makeText(this, "Disabled provider " + provider, Toast.LENGTH_SHORT).show();
        mAppHelper.dialogConfirm(mContext, "Aplikasi ini membutuhkan GPS, silahkan aktifkan GPS anda", null);
    }

    /**
     * Single route for every result and error message, so a change to the dialog here affects all
     * of them.
     */
    private void showDialog(String pesan) {
        mAppHelper.dialogConfirm(mContext, pesan, null);
    }

}
