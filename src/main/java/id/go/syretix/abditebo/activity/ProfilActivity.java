/*
 * Shows the profile screen and uploads a new profile picture chosen from the gallery. onCreate
 * binds the views and reads the access token, the device id and the API client once; later uploads
 * reuse these values. When a pick returns, onActivityResult resolves the file path, shows a
 * blocking progress dialog and, one second later, calls kirimPP. kirimPP turns the image into a
 * square JPEG with resize and sends it as a multipart request. On success the callback stores the
 * file path under spPP and shows the image with setPP. The loading dialog, img_path and file_kirim
 * are fields so that these steps, which run at different times, can share them.
 */
package id.go.syretix.abditebo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.BaseApiService;
import id.go.syretix.abditebo.apihelper.RetrofitClient;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.SharedPrefManager;
import id.go.syretix.abditebo.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; each id must exist in activity_profil, or the
     * binding throws.
     */
    @BindView(R.id.txtNama)TextView txtNama;
    @BindView(R.id.txtNIP)TextView txtNIP;
    @BindView(R.id.txtTGL)TextView txtTGL;
    @BindView(R.id.txtAgama)TextView txtAgama;
    @BindView(R.id.txtGolongan)TextView txtGolongan;
    @BindView(R.id.txtTMTGolongan)TextView txtTMTGolongan;
    @BindView(R.id.txtJabatan)TextView txtJabatan;
    @BindView(R.id.txtTMTJabatan)TextView txtTMTJabatan;
    @BindView(R.id.imgFoto)ImageView imgFoto;

    /**
     * The activity itself, used as the context for toasts, the progress dialog and the external
     * files directory.
     */
    Context mContext;
    SharedPrefManager sharedPrefManager;
    private AppHelper mAppHelper;
    private String mAndroidID;
    private String token;

    private BaseApiService mApiService;

    /**
     * Created in onActivityResult before kirimPP runs; kirimPP and its callbacks dismiss it on
     * every result path.
     */
    private ProgressDialog loading;

    /**
     * Set by the delayed runnable just before kirimPP reads it.
     */
    private String img_path;
    private String pp_path;
    /**
     * Holds the resized file so the asynchronous upload callback can store and show it after the
     * request ends.
     */
    private File file_kirim = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        getSupportActionBar().hide();
        // Must follow setContentView, because the lookups search the layout that was just set.
        ButterKnife.bind(this);
        mContext = this;
        mAppHelper = new AppHelper();
        sharedPrefManager = new SharedPrefManager(this);
        // The one sign-in is Login2022, so the token sent as api_token is the access token it
        // stored.
        TokenManager tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", MODE_PRIVATE));
        // The token is read only here, so an upload later in this activity's life sends this
        // value.
        token = tokenManager.getToken().getAccessToken();
        mAndroidID = mAppHelper.getAndroidID(this);
        // The same TokenManager is passed to the client factory as well as read directly above.
        mApiService = RetrofitClient.getClient(UtilsApi.BASE_URL_API_ABSENSI, tokenManager).create(BaseApiService.class);
    }

    /**
     * Decodes the whole file at full size on the calling thread; a path that does not exist leaves
     * the current image unchanged.
     */
    public void setPP(String url) {
        File imgFile = new  File(url);
        if (imgFile.exists()) {
            Bitmap myBitmap =
                    BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imgFoto.setImageBitmap(myBitmap);
        }
    }

    /**
     * If resize throws, the error is shown and nothing is uploaded.
     */
    private void kirimPP() {

        // Runs on the main thread from the Handler, so the resize and file write below block the
        // UI until they finish.
        try {
            // Sets a target width of 768 px and JPEG quality 80; the output is always the same
            // pp.jpg, so each upload overwrites the previous one.
            file_kirim = resize(img_path, 768, 80);
        } catch (IOException e) {
            e.printStackTrace();
            loading.dismiss();
            showToast(e.getMessage());
            return;
        }

        Map<String, String> params = new HashMap<>();
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        int version = BuildConfig.VERSION_CODE;

        params.put("api_token", token);
        params.put("device_id", mAndroidID);
        params.put("version", Integer.toString(version));


        // The image goes in the form part named "upload", with the output file name pp.jpg.
        RequestBody reqBody = RequestBody.create(MediaType.parse("image/*"), file_kirim);
        MultipartBody.Part part = MultipartBody.Part.createFormData(
                "upload"
                , file_kirim.getName()
                , reqBody);


        // Each text field is sent as its own plain-text part next to the image part.
        RequestBody api_token = RequestBody.create(
                MediaType.parse("text/plain"), token);
        RequestBody device_id = RequestBody.create(
                MediaType.parse("text/plain"), mAndroidID);

        RequestBody version_body = RequestBody.create(
                MediaType.parse("text/plain"), Integer.toString(version));

        // enqueue returns at once; Retrofit on Android delivers the callbacks on the main thread.
        mApiService.ppRequest2(api_token, part, device_id, version_body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    loading.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The status value must read as the string "true"; any other value falls
                        // to the else branch, which shows the server's message.
                        if (jsonObject.getString("status").equals("true")) {
                            String message = jsonObject.getString("message");

                            showToast(message);

                            // The stored value is the file's path, saved under the key spPP.
                            sharedPrefManager.saveSPString("spPP", file_kirim.toString());
                            if (file_kirim.exists()) {
                                setPP(file_kirim.getAbsolutePath());
                            } else {
                                showToast("File tidak ada");
                            }

                        } else {
                            // Jika upload gagal
                            String message = jsonObject.getString("message");
                            showToast(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // E1004 marks a body that is not the expected JSON; E1003, below, marks a
                        // failure while reading the body.
                        showToast("E1004: Gagal mendapatkan data\n" + e.getMessage() + String.valueOf(response.body()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("E1003: Gagal mendapatkan data\n" + e.getMessage());
                    }
                } else {
                    loading.dismiss();
                    try {
                        // For a non-2xx response the error body is expected to hold error.message;
                        // any failure reading it shows E1002 with the exception text.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        showToast("E1001: Silakan Cek Koneksi Internet Anda\n" + jsonObject.getJSONObject("error").getString("message"));
                    } catch (Exception e) {
                        showToast("E1002: Silakan Cek Koneksi Internet Anda\n" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response arrives or the call cannot complete; the dialog is
                // still dismissed.
                Log.e("debug", "onFailure: ERROR > " + t.toString());
                loading.dismiss();
                Toast.makeText(mContext, "E1005: " + t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 1 with RESULT_OK; any other result is ignored and no dialog is
        // shown.
        if (resultCode == RESULT_OK && requestCode == 1) {

            // Let's read picked image data - its URI
            Uri pickedImage = data.getData();
            // Let's read picked image path using content resolver
            String[] filePath = { MediaStore.Images.Media.DATA };
            // Asks the content resolver for the DATA column, which holds a file-system path that
            // File and BitmapFactory can open.
            Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
            // With no row, or no path in it, there is no file to send.
            final String imagePath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(filePath[0])) : null;
            cursor.close();
            if (imagePath == null) {
                showToast("File tidak ada");
                return;
            }

            // Indeterminate and not cancelable, so the user waits until a callback or an error
            // dismisses it.
            loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);

            // Upload the picked image after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    img_path = imagePath;
                    kirimPP();
                }
            }, 1000L);

        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270. Any other tag value,
     * flips included, gives 0, and so does any exception, because it is caught here.
     */
    public int rotateImage(String src) {
        int rotate = 0;
        try {
            File imageFile = new File(src);
            int orientation = 0;

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Images wider than resizeWidth are scaled down to it; a narrower one keeps its size. Either
     * way it is squared, turned and written. Example: 3000x4000 with width 768 gives scale 3.90625.
     * That scales to 768x1024, then crops a centred 768x768 square at y offset 128.
     */
    public File resize (String src, int resizeWidth, int compressRating) throws IOException {
        File imageFile = new File(src);
        // Decodes at full resolution; a null bitmap means the file could not be read as an image.
        Bitmap bMap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bMap == null) {
            throw new IOException("Gambar tidak dapat dibaca: " + src);
        }
        int rotate = rotateImage(imageFile.getAbsolutePath());
        int resizeHeight;

        // An app-specific directory on external storage, named profil.
        File dirOutput = new File(mContext.getExternalFilesDir("profil").toString());
        if (!dirOutput.exists()) {
            dirOutput.mkdir();
        }
        File output = new File(dirOutput.toString() + "/pp.jpg");

        int width = bMap.getWidth();
        int height = bMap.getHeight();

        // A narrower image keeps its own width, so every image is squared and written.
        resizeWidth = Math.min(resizeWidth, width);
        if (width >= resizeWidth) {
            // The scale keeps its fraction, so the aspect ratio is kept: a 1000x750 image becomes
            // 768x576.
            float scale = (float) width / resizeWidth;
            resizeHeight = Math.round(height / scale);

            Bitmap resizedBitmap = bMap;

            Matrix matrix = new Matrix();

            // The rotation goes into the matrix and is applied only during the crop, after
            // scaling; a square turned by a multiple of 90 keeps its size.
            matrix.postRotate(rotate);

            // Filtering is off, so scaling samples the nearest pixels.
            resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, resizeWidth, resizeHeight, false);

            Bitmap croppedBitmap = null;

            // Crop to a centered square, applying the rotation
            if (resizedBitmap.getWidth() > resizedBitmap.getHeight()) {
                int newWidth = resizedBitmap.getHeight();
                // The division is already integer, so Math.round has no effect. 768 wide by 576
                // high gives offset 96.
                int offset = Math.round((resizedBitmap.getWidth()-newWidth)/2);
                croppedBitmap = Bitmap.createBitmap(resizedBitmap, offset, 0, resizedBitmap.getHeight(), resizedBitmap.getHeight(), matrix, true);
            } else {
                int newHeight = resizedBitmap.getWidth();
                // A portrait image loses strips at the top and bottom; 768x1024 gives offset 128.
                int offset = Math.round((resizedBitmap.getHeight()-newHeight)/2);
                croppedBitmap = Bitmap.createBitmap(resizedBitmap, 0, offset, resizedBitmap.getWidth(), resizedBitmap.getWidth(), matrix, true);
            }


            // The JPEG is built in memory first, then written to the file in one write.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // compressRating is the quality and should not be 0(zero).
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, compressRating, stream);

            // createNewFile does nothing if pp.jpg exists; the stream opened next truncates it, so
            // the old picture is replaced.
            output.createNewFile();
            FileOutputStream fos = new FileOutputStream(output);
            fos.write(stream.toByteArray());
            fos.close();
        }

        return output;
    }

    /**
     * Posts to the UI thread, so any thread can call it.
     */
    private void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
