/*
 * Lets the user replace their profile photo and refresh parts of their stored profile. A photo
 * picked from the gallery or taken by the camera becomes img_path. kirimPP then resizes it into a
 * square JPEG and uploads it as multipart with the access token, device ID and version code. On
 * success the upload stores the file path under spPP and shows the image. The profile JSON held in
 * SharedPrefManager is flattened into header and detail rows for a RecyclerView. Sections marked
 * updatable go into a menu whose chosen key is sent to the update endpoint, and its reply
 * overwrites the stored profile, NIP, name and OPD.
 */
package id.go.syretix.abditebo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.adapter.Profil2021Adapter;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.BaseApiService;
import id.go.syretix.abditebo.apihelper.RetrofitClient;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.Profil2021Item;
import id.go.syretix.abditebo.util.SharedPrefManager;
import id.go.syretix.abditebo.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class Profil2021 extends AppCompatActivity implements Profil2021Adapter.Profil2021AdapterCallback {

    /**
     * The activity itself, used for dialogs, toasts and the app-specific external files directory.
     */
    Context mContext;

    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    @BindView(R.id.imgFoto)
    ImageView imgFoto;
    @BindView(R.id.rvProfil)
    RecyclerView rvProfil;
    @BindView(R.id.cl1)
    ConstraintLayout cl1;

    /**
     * img_path is set just before kirimPP runs and is the only input resize reads from.
     */
    private String pp_path, img_path;
    /**
     * Parallel lists filled by parsingProfil for sections whose update flag is true, so the title
     * at index i in menuUpdate matches the key at index i in keyUpdate; showMenu relies on that
     * match.
     */
    private List<String> menuUpdate, keyUpdate;
    /**
     * The resized output, always profil/pp.jpg, overwritten on every upload and read again in the
     * upload callback.
     */
    private File file_kirim = null;

    private BaseApiService mApiService;
    private AppHelper mAppHelper;
    /**
     * One dialog field shared by the photo upload and the profile update; each show replaces the
     * reference, and every callback path dismisses whatever it holds then.
     */
    private ProgressDialog loading;
    private String mAndroidID, token;

    private Profil2021Adapter profil2021Adapter;
    /**
     * Flat row list in display order: each section header is followed directly by its detail rows.
     */
    private ArrayList<Profil2021Item> profil2021ItemArrayList;


    String TAG = "ABDITEBO";
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private final int REQUEST_CODE_GALLERY_IMAGE = 1;
    private final int REQUEST_CODE_CAMERA_IMAGE = 2;
    /**
     * Set by createImageFile while the capture intent is built and read back when the camera
     * result arrives, because that result carries no path of its own.
     */
    private String cameraFilePath;

    SharedPrefManager sharedPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil2021);
        getSupportActionBar().hide();
        ButterKnife.bind(this);
        mContext = this;
        mAppHelper = new AppHelper();
        sharedPrefManager = new SharedPrefManager(this);
        // The token sent as api_token is the access token that Login2022 stored.
        TokenManager tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", MODE_PRIVATE));
        token = tokenManager.getToken().getAccessToken();
        // Sent as device_id on both the photo upload and the profile update.
        mAndroidID = mAppHelper.getAndroidID(this);
        mApiService = RetrofitClient.getClient(UtilsApi.BASE_URL_API_ABSENSI, tokenManager).create(BaseApiService.class);
    }

    /**
     * The camera app writes the full-size photo straight into the file behind the FileProvider
     * content URI. If the file cannot be created, the IOException is only printed and no camera is
     * started.
     */
    private void captureFromCamera() {
        try {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "id.go.syretix.abditebo.provider", createImageFile()));

            startActivityForResult(intent, REQUEST_CODE_CAMERA_IMAGE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp plus the random part that createTempFile inserts keeps names distinct,
        // giving TMP_<yyyyMMdd_HHmmss>_<random>.jpg.
        String isoDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "TMP_" + isoDate + "_";
        // createTempFile throws IOException when this DCIM/Camera directory does not exist, and
        // captureFromCamera then gives up.
        File storageDir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Must be set before the intent is launched, since onActivityResult only has this field to
        // find the photo.
        cameraFilePath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Cancelled or failed picks fall through and do nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY_IMAGE) {
                Uri uri = resultData.getData();
                // The DATA column holds a file path on disk, which resize needs because it decodes
                // by path rather than by URI.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                // With no cursor, no row, no DATA column or no path in it, there is no file to send.
                String picturePath = cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0
                        ? cursor.getString(cursor.getColumnIndex(filePathColumn[0])) : null;
                if (cursor != null) {
                    cursor.close();
                }
                if (picturePath == null) {
                    showToast("File tidak ada");
                    return;
                }

                // The dialog is not cancelable, so it stays up until the upload callback or
                // resize's error path dismisses it.
                loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);

                // Posting with a 1000 ms delay on the main looper lets the dialog draw before
                // kirimPP starts decoding and resizing on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_path = picturePath;
                        kirimPP();
                    }
                }, 1000);

            } else if (requestCode == REQUEST_CODE_CAMERA_IMAGE) {
                loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_path = cameraFilePath;
                        kirimPP();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Resizes the chosen image to at most 768 px wide at JPEG quality 80, then posts it through
     * ppRequest2 with the file as the "upload" part. The three plain-text parts carry the token,
     * device ID and version code. A read failure during resize ends here with the dialog dismissed
     * and the message toasted.
     */
    private void kirimPP(){
        try {
            file_kirim = resize(img_path, 768, 80);
        } catch (IOException e) {
            // Nothing is sent when the picked image cannot be read or written.
            e.printStackTrace();
            loading.dismiss();
            showToast(e.getMessage());
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("api_token", token);
        params.put("device_id", mAndroidID);
        params.put("version", Integer.toString(BuildConfig.VERSION_CODE));

        // The part's file name is always pp.jpg, since resize always writes to that file.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file_kirim);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("upload", file_kirim.getName(), requestBody);
        // Each text value goes as its own text/plain multipart part, not as a query or
        // form-encoded field.
        RequestBody apiToken = RequestBody.create(MediaType.parse("text/plain"), token);
        RequestBody androidID = RequestBody.create(MediaType.parse("text/plain"), mAndroidID);
        RequestBody version = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(BuildConfig.VERSION_CODE));

        mApiService.ppRequest2(apiToken, fileToUpload, androidID, version)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful()) {
                            loading.dismiss();

                            try {

                                JSONObject jsonRESULTS = new JSONObject(response.body().string());
                                // Android's JSONObject.getString coerces non-string values, so
                                // both a JSON boolean true and the string "true" pass this check.
                                if (jsonRESULTS.getString("status").equals("true")) {
                                    String message = jsonRESULTS.getString("message");
                                    showToast(message);
                                    //update sharedpref
                                    sharedPrefManager.saveSPString("spPP", file_kirim.toString());
                                    //tampilkan

                                    if(file_kirim.exists()){
                                        setPP(file_kirim.getAbsolutePath());
                                    }else{
                                        showToast("File tidak ada");
                                    }
                                } else {
                                    String message = jsonRESULTS.getString("message");
                                    showToast(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("E1003:"+e.getMessage());
                            } catch (IOException e) {
                                e.printStackTrace();
                                showToast("E1004:"+e.getMessage());
                            }
                        } else {
                            loading.dismiss();

                            // A 422 closes the dialog silently. A 401 and a 429 get fixed
                            // messages, and any other status shows E1002 with its code.
                            if (response.code() == 422) {
                                // no message shown for validation errors
                            } else if (response.code() == 401) {
                                showToast("E1006: Unauthorized");
                            } else if (response.code() == 429){
                                showToast("E1005: Server sibuk, silakan coba beberapa saat lagi");
                            } else {
                                Log.e(TAG, "onFailure: ERROR > " + response.code());
                                showToast("E1002:"+response.code());
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        loading.dismiss();
                        Log.e(TAG, "onFailure: ERROR > " + t.toString());
                        showToast("E1001:"+t.toString());
                    }

                });    }

    /**
     * Scales to maxSize width while keeping the aspect ratio; a narrower image keeps its size. It
     * then crops a centred square, applies the EXIF rotation and writes JPEG to profil/pp.jpg.
     * Example: 3000x4000 with maxSize 768 scales to 768x1024. It then crops 768x768 starting at
     * row 128.
     */
    public File resize(String path, int maxSize, int quality) throws IOException {
        File imageFile = new File(path);
        // Decodes the whole image at full size; null means the file is missing or is not an image
        // format Android can decode.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Gambar tidak dapat dibaca: " + path);
        }
        // The rotation comes from the source file's EXIF data, because the decoded bitmap ignores
        // it.
        int rotate = rotateImage(imageFile.getAbsolutePath());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // An app-specific external directory, so writing there needs no storage permission.
        File profil = new File(mContext.getExternalFilesDir("profil").toString());
        if (!profil.exists()) {
            profil.mkdir();
        }
        // A fixed name, so every upload overwrites the previous resized photo.
        File imgScal = new File(profil.toString() + "/pp.jpg");

        // A narrower image keeps its own width, so every image is squared and written.
        maxSize = Math.min(maxSize, width);
        if (width >= maxSize) {
            // Example: 1000x500 with maxSize 768 gives a ratio of 1.302 and a height of 384, so
            // the scaled image is 768x384. The wider-than-tall branch then crops 384x384 starting
            // at column 192.
            float compressionRatio = (float) width / maxSize;
            int targetHeight = Math.round(height / compressionRatio);

            // Rotation is applied during the crop rather than the scale, and because the crop is
            // square a 90 or 270 degree turn keeps it square.
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);

            // filter is false here, so the scaling uses no bilinear filtering; the crop below
            // passes true.
            bitmap = Bitmap.createScaledBitmap(bitmap, maxSize, targetHeight, false);
            //membuat square
            int dim = bitmap.getWidth();
            if (bitmap.getWidth() > bitmap.getHeight()) {
                dim = bitmap.getHeight();
                int offset = Math.round((bitmap.getWidth() - bitmap.getHeight()) / 2);
                bitmap = Bitmap.createBitmap(bitmap, offset, 0, dim, dim, matrix, true);
            } else {
                int offset = Math.round((bitmap.getHeight() - bitmap.getWidth()) / 2);
                bitmap = Bitmap.createBitmap(bitmap, 0, offset, dim, dim, matrix, true);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // createNewFile only returns false when the file already exists; the FileOutputStream
            // truncates it either way.
            imgScal.createNewFile();
            FileOutputStream fos = new FileOutputStream(imgScal);
            fos.write(baos.toByteArray());
            fos.close();
        }

        return imgScal;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle for Matrix.postRotate. A missing tag
     * reads as normal, and any other orientation, such as mirrored ones, or a read error leaves 0.
     */
    public int rotateImage(String src){
        int degree = 0;
        try{
            File filePath = new File(src);
            ExifInterface exif = new ExifInterface(filePath.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation){
                case ExifInterface.ORIENTATION_NORMAL://1
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180://3
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90://6
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270://8
                    degree = 270;
                    break;
            }
            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + degree);
        }catch(Exception e){
            e.printStackTrace();
        }

        return degree;
    }

    public void loadProfil(){
        // Renders whatever profile JSON is stored, without a network call.
        String profil = sharedPrefManager.getSPPROFIL2021();
        parsingProfil(profil);
    }

    /**
     * A missing file leaves the current image untouched.
     */
    public void setPP(String path){
        File imgScal = new File(path);
        if(imgScal.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(imgScal.getAbsolutePath());
            imgFoto.setImageBitmap(bm);
        }
    }

    /**
     * Expects a JSON array of sections, each with title, update, a key when update is true, and a
     * data array of items with title, value, var and editable. A section becomes a header row with
     * only its title and update flag, and each item becomes a detail row with an empty first
     * field. Any error is caught and printed; rows added before it stay, but the adapter is not
     * attached.
     */
    public void parsingProfil(String json){

        try {
            JSONArray response = new JSONArray(json);
            for (int i = 0; i < response.length(); i++) {
                JSONObject resObj = response.getJSONObject(i);

                Profil2021Item itemsaya = new Profil2021Item(resObj.getString("title"), "", "", resObj.getBoolean("update"), "", false);
                if(resObj.getBoolean("update")){
                    menuUpdate.add(resObj.getString("title"));
                    // The key is only read for updatable sections, so a non-updatable section may
                    // omit it.
                    keyUpdate.add(resObj.getString("key"));
                }
                profil2021ItemArrayList.add(itemsaya);

                JSONArray arrDetail = resObj.getJSONArray("data");
                for (int j = 0; j < arrDetail.length(); j++) {
                    JSONObject resObjDetail = arrDetail.getJSONObject(j);
                    Profil2021Item itemsayaDetail = new Profil2021Item("", resObjDetail.getString("title"), resObjDetail.getString("value"), false, resObjDetail.getString("var"), resObjDetail.getBoolean("editable"));
                    profil2021ItemArrayList.add(itemsayaDetail);
                }

            }
            // Attached only after every row is in the list.
            rvProfil.setAdapter(profil2021Adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen section key as var along with the token, device ID and version code. A
     * successful reply replaces the stored profile JSON, NIP, name and OPD, then shows the server
     * message in a dialog.
     */
    public void doUpdateData(String var){
        loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);
        mApiService.requestUpdateData(token, mAndroidID, var, String.valueOf(BuildConfig.VERSION_CODE)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()) {
                    loading.dismiss();
                    Log.e(TAG, response.body().toString());

                    try {
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        if (jsonRESULTS.getString("status").equals("true")) {
                            // getString returns the JSON text of "data" whether it arrives as a
                            // string or an object, so it can be parsed again below.
                            String data = jsonRESULTS.getString("data");
                            JSONObject jsonDATA = new JSONObject(data);
                            // "data" must hold a "message" object. Otherwise JSONException is
                            // raised here, before any preference is saved.
                            JSONObject messages = jsonDATA.getJSONObject("message");

                            //simpan SPPROFIL
                            sharedPrefManager.saveSPString("spProfil2021", jsonDATA.getString("profil2021"));
                            //update nip nama opd
                            sharedPrefManager.saveSPString("spNIP", jsonDATA.getString("nip"));
                            sharedPrefManager.saveSPString("spNama", jsonDATA.getString("nama"));
                            sharedPrefManager.saveSPString("spOPD", jsonDATA.getString("opd"));
                            showDialog(jsonRESULTS.getString("message"), false);
                        } else {
                            showDialog(jsonRESULTS.getString("message"), false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("E1003:"+e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("E1004:"+e.getMessage());
                    }
                } else {
                    loading.dismiss();

                    if (response.code() == 422) {
                        // no message shown for validation errors
                    } else if (response.code() == 401) {
                        showToast("E1006: Unauthorized");
                    } else if (response.code() == 429){
                        showToast("E1005: Server sibuk, silakan coba beberapa saat lagi");
                    } else {
                        Log.e(TAG, "onFailure: ERROR > " + response.code());
                        showToast("E1002:"+response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loading.dismiss();
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                showToast("E1001:"+t.toString());
            }

        });
    }

    public void showMenu() {
        // Items keep menuUpdate's order, so the clicked index i is also the index into keyUpdate.
        final CharSequence[] items = menuUpdate.toArray(new CharSequence[menuUpdate.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(Profil2021.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The connectivity check runs before the request; when offline the user gets a
                // snackbar on cl1 and no loading dialog is shown.
                if (mAppHelper.isConnected(mContext)) {
                    doUpdateData(keyUpdate.get(i));
                } else {
                    showSnackBar("Cek koneksi internet anda");
                }
            }
        });
        builder.show();
    }

    private void showSnackBar(String s) {
        Snackbar.make(cl1, s, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Posts to the UI thread so it can be called from any thread, including network callbacks.
     */
    private void showToast(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * When subMenu is true, pressing OK also closes this activity; every call shown here passes
     * false, so OK only closes the dialog.
     */
    void showDialog(String message, boolean subMenu) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog).create();
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (subMenu) {
                    finish();
                }
            }
        });

        alertDialog.show();
    }

    @Override
    public void onProfil2021AdapterClicked(int position) {

    }
}
