/*
 * Runs the profile screen for a signed-in user: it shows the stored name and avatar, replaces the
 * avatar from the camera or gallery, changes the password in a bottom sheet, shares or rates the
 * app, and logs out. onCreateView must run first, because it creates the helpers, the token store
 * and the API service that every other method uses. The avatar upload, the password change and the
 * logout each show a progress dialog, read a JSON body with "status" and "message", and send a 401
 * reply to the login screen after clearing the token. ppUploadPath carries the chosen image from
 * the picker, through onActivityResult, into preparePP and the upload.
 */
package id.go.syretix.abditebo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.activity.v2.ProfilV2;
import id.go.syretix.abditebo.apihelper.ApiService;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.TokenManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

/**
 * Every field except the request codes and the upload state starts null and is filled in
 * onCreateView; the fields marked with BindView are set by ButterKnife from the inflated layout.
 */
public class FragmentProfilV2 extends Fragment {
    /**
     * These cards are looked up by id in onCreateView rather than bound, and each gets exactly one
     * click handler there.
     */
    CardView btnProfilSaya, btnPassword, btnPetunjuk, btnRate, btnShare, btnLogout;
    @BindView(R.id.imgAvatar) ImageView imgAvatar;
    @BindView(R.id.tvNama) TextView tvNama;
    @BindView(R.id.tvVersion) TextView tvVersion;
    Context mContext;
    /**
     * sheetBehavior drives the bottom_sheet view inside this fragment's own layout; sheetDialog is
     * the separate password sheet and is set to null again when that sheet is dismissed.
     */
    BottomSheetBehavior sheetBehavior;
    BottomSheetDialog sheetDialog;
    @BindView(R.id.bottom_sheet) View bottom_sheet;
    TokenManager tokenManager;
    /**
     * One map is shared by uploadPP and doGantiPassword and cleared at the start of each, so its
     * contents hold only for the request that is being built.
     */
    private Map<String, String> mapData;
    AppHelper mAppHelper;
    UtilsApi mUtilsApi;
    ApiService mApiService;
    /**
     * Holds the progress dialog of the request in flight; each response and failure branch
     * dismisses it, so a second request started before the first returns would replace the
     * reference.
     */
    ProgressDialog loading;
    /**
     * Both codes are passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick from a camera shot.
     */
    private final int REQUEST_CODE_GALLERY_IMAGE = 1;
    private final int REQUEST_CODE_CAMERA_IMAGE = 2;
    /**
     * Path of the original image, set by the gallery query or by createImageFile before the camera
     * opens, and read by preparePP.
     */
    private String ppUploadPath = "";
    /**
     * Resized JPEG written by preparePP and sent as the multipart file by uploadPP.
     */
    private File fileUpload = null;
    static final String TAG = "ABDITEBO";


    public FragmentProfilV2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment returns the view and the container adds it.
        View rootview = inflater.inflate(R.layout.fragment_profil_v2, container, false);
        ButterKnife.bind(this, rootview);
        mContext = getActivity();
        mAppHelper = new AppHelper();
        mUtilsApi   = new UtilsApi();
        // The session token, the stored user JSON and the avatar fields all come from the "prefs"
        // shared preferences through this TokenManager.
        tokenManager = TokenManager.getInstance(getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE));
        // The API service is built with the token manager, so every request made here goes through
        // it.
        mApiService = UtilsApi.getAPIService(tokenManager);
        // The behavior can only be taken after binding, because bottom_sheet is a bound view.
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        mapData = new HashMap<>();

        // Needs tokenManager and mContext set above, and the bound tvNama and imgAvatar views.
        loadInfoPegawai();
        tvVersion.setText(BuildConfig.VERSION_NAME);


        btnProfilSaya = rootview.findViewById(R.id.btnProfilSaya);
        btnProfilSaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, ProfilV2.class);
                startActivity(i);
            }
        });

        btnPassword = rootview.findViewById(R.id.btnPassword);
        btnPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBSPassword();
            }
        });

        btnShare = rootview.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=id.go.syretix.abditebo");
                sendIntent.setType("text/plain");
                // A null title lets the system chooser use its default heading.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                startActivity(shareIntent);
            }
        });

        btnPetunjuk = rootview.findViewById(R.id.btnPetunjuk);
        btnPetunjuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens no screen; it only shows a fixed short message in the shared confirm
                // dialog.
                mAppHelper.dialogConfirm(mContext, "Segera", null);
            }
        });

        btnRate = rootview.findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme targets an installed store app; if none can handle it, the
                // catch below opens the web store page instead.
                Uri uri = Uri.parse("market://details?id=id.go.syretix.abditebo");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The store opens as its own document task and is not kept in the history stack.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=id.go.syretix.abditebo")));
                }
            }
        });

        btnLogout = rootview.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutConfirm("Yakin anda akan keluar?");
            }
        });

        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final List<String> options = new ArrayList<String>();
                options.add("Kamera");
                options.add("Galeri");

                // The option labels become the dialog items, and the chosen index is mapped back
                // to its label below.
                final CharSequence[] dialogitem = options.toArray(new CharSequence[options.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(dialogitem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Dispatch compares label text, so a label changed in the list above must
                        // be changed here too.
                        if(options.get(item).equals("Kamera")) {
                            captureFromCamera();
                        } else if (options.get(item).equals("Galeri")) {
                            // The picked image returns through onActivityResult with
                            // REQUEST_CODE_GALLERY_IMAGE.
                            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            gallery.setType("image/jpeg");
                            startActivityForResult(gallery, REQUEST_CODE_GALLERY_IMAGE);
                        }
                    }
                });
                builder.show();
            }
        });

        return rootview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results with other request codes fall through and do nothing.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY_IMAGE) {
                Uri path = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                // The content URI is turned into a file path by reading the media store's DATA
                // column from the first row, because preparePP opens the image as a plain File.
                Cursor cursor = mContext.getContentResolver().query(path, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // A row without a file path gives null here, and preparePP then returns false.
                ppUploadPath = cursor.getString(columnIndex);
                cursor.close();

                uploadPP();
            } else if (requestCode == REQUEST_CODE_CAMERA_IMAGE) {
                // No path is read from the result: the camera wrote into the file whose path
                // createImageFile already stored in ppUploadPath.
                uploadPP();
            }
        }
    }

    /**
     * Resizes the chosen image, then posts it as a multipart request with a file part named
     * "upload" and a text part holding device details as JSON. When it succeeds, it stores the new
     * avatar URL and refreshes imgAvatar.
     */
    private void uploadPP() {
        if (preparePP()) {
            mapData.clear();
            mapData.put("device_id", mAppHelper.getAndroidID(mContext));
            mapData.put("device_info", mAppHelper.getDeviceName());
            mapData.put("version", String.valueOf(BuildConfig.VERSION_CODE));
            JSONObject postData = new JSONObject(mapData);

            // The file part is the resized copy in fileUpload, not the original image at
            // ppUploadPath.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), fileUpload);
            MultipartBody.Part body = MultipartBody.Part.createFormData("upload", fileUpload.getName(), requestFile);
            RequestBody postBody = RequestBody.create(MediaType.parse("text/plain"), postData.toString());
            // Indeterminate and not cancelable, so the user cannot dismiss it by hand; only the
            // callbacks below close it.
            loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);

            mApiService.doUploadPP(body, postBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        loading.dismiss();
                        try {
                            JSONObject jsonRESULTS = new JSONObject(response.body().string());
                            // The server reports success as the string "true" in "status"; any
                            // other value shows its "message" instead.
                            if (jsonRESULTS.getString("status").equals("true")) {

                                // "data" is read as a string and parsed again, so the server may
                                // send it either as an object or as a JSON-encoded string.
                                JSONObject data = new JSONObject(jsonRESULTS.getString("data"));
                                tokenManager.savePP(data.getString("pp"));
                                // The avatar date kept in preferences must parse as an int;
                                // raising it by one, for example from "3" to "4", changes the
                                // Glide signature, so the same URL is fetched again instead of
                                // served from cache.
                                int pp_date = Integer.parseInt(tokenManager.getPPDate());
                                pp_date += 1;
                                tokenManager.savePPDate(String.valueOf(pp_date));
                                // A stored value of the text "null" means there is no photo, so
                                // the bundled avatar drawable is shown.
                                if (!tokenManager.getPP().equals("null")) {
                                    Glide.with(mContext)
                                            .load(tokenManager.getPP())
                                            .signature(new ObjectKey(String.valueOf(tokenManager.getPPDate())))
                                            .into(imgAvatar);
                                } else {
                                    imgAvatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
                                }

                                showDialog(jsonRESULTS.getString("message"));
                            } else {
                                showDialog(jsonRESULTS.getString("message"));
                            }
                        } catch (JSONException e) {
                            // E1003 marks a body that is not the expected JSON, and E1004 below
                            // marks a failure to read the body.
                            e.printStackTrace();
                            showDialog("E1003:" + e.getMessage());
                        } catch (IOException e) {
                            e.printStackTrace();
                            showDialog("E1004:" + e.getMessage());
                        }
                    } else {
                        loading.dismiss();
                        if(response.code() == 422) {

                        } else if(response.code() == 401) {
                            // A 401 means the session is over: the token is cleared and login
                            // opens as a new task with a flash message, and the hosting activity
                            // is finished.
                            tokenManager.deleteToken();
                            startActivity(new Intent(getActivity(), Login2022.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("flash", "Session anda habis, silahkan login kembali"));
                            getActivity().finish();
                        } else if(response.code() == 429) {
                            // E1005 marks an HTTP 429 reply.
                            showDialog("E1005: Server sibuk, silakan coba beberapa saat lagi");
                        } else {
                            // E1002 followed by the HTTP code covers any other unsuccessful
                            // status.
                            Log.e(TAG, "onFailure: ERROR > " + response.errorBody());
                            showDialog("E1002:" + response.code());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // E1001 marks a request that got no HTTP response at all, and the message
                    // includes the throwable's text.
                    loading.dismiss();
                    Log.e(TAG, "onFailure: ERROR > " + t.toString());
                    showDialog("E1001:Gagal terhubung ke server.\n\n" + t.toString());
                }
            });
        } else {
            showDialog("Gambar / Foto tidak siap di proses");
        }
    }

    /**
     * Returns true only after the source image at ppUploadPath has been decoded, turned upright
     * from its EXIF tag, scaled to 480 pixels wide and written as JPEG to fileUpload. A missing
     * file or an I/O error gives false.
     */
    private Boolean preparePP() {
        // A picked image with no file path behind it is not ready either.
        if (ppUploadPath == null) {
            return false;
        }
        File file = new File(ppUploadPath);
        // The resized copy always goes to the same pp.jpg in the app's own pictures directory, so
        // each upload overwrites the last one. This path is assigned even when preparePP then
        // returns false for a missing file.
        fileUpload = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/pp.jpg");
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The file is decoded at full resolution with default options; scaling happens only
            // afterwards in getResizedBitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
            try {
                ExifInterface ei = new ExifInterface(file.getAbsolutePath());
                // An image with no orientation tag is read as normal, which exifToDegrees turns
                // into no rotation.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int scale = 480;
                int rotation=exifToDegrees(orientation);
                // For example, a 4000×3000 photo tagged ORIENTATION_ROTATE_90 is scaled by
                // 480/4000 to 480×360 and then turned 90 degrees, giving a 360×480 bitmap.
                bitmap = getResizedBitmap(bitmap, scale, rotation);

                OutputStream out = new BufferedOutputStream(new FileOutputStream(fileUpload));
                // Quality 100 keeps the JPEG as close to the resized bitmap as the format allows;
                // the stream is closed before the method reports success.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                return true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached when the source file is missing or when opening or writing a file throws; the
        // exception is only logged.
        return false;
    }

    /**
     * Scales by newSize/width on both axes, so the width becomes newSize and the height keeps the
     * aspect ratio, then rotates by the given degrees. Width 1200 and height 1600 with newSize 480
     * gives a factor of 0.4 and 480×640; a rotation of 90 makes it 640×480. Images narrower than
     * newSize are enlarged.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newSize, int rotation) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleSize = ((float) newSize) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleSize, scaleSize);
        // postRotate is applied after the scale, so the rotation acts on the scaled image and the
        // output size is the rotated box.
        matrix.postRotate(rotation);
        // Filtering is off, so pixels are sampled without smoothing while scaling.
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * Maps only the three pure-rotation EXIF values to degrees; normal, mirrored and transposed
     * orientations all give 0, so mirrored images are not flipped.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)  return 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)  return 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        return 0;
    }

    /**
     * Gives the camera a content URI from FileProvider that points at a new temporary file, so the
     * full-size photo is written there and onActivityResult only has to start the upload.
     */
    private void captureFromCamera() {
        try {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority string has to match a FileProvider declared for this app, or
            // getUriForFile throws at runtime.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    mContext, "id.go.syretix.abditebo.provider",
                    createImageFile()));
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA_IMAGE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty JPEG in the public DCIM/Camera folder and records its path in ppUploadPath.
     * It has to run before the camera starts, because the camera result carries no path.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is "TMP_", then the yyyyMMdd_HHmmss time, then "_"; createTempFile appends
        // generated digits and ".jpg", so two shots in the same second still get different files.
        String imageFileName = "TMP_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName,  ".jpg", storageDir);
        ppUploadPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Fills the name and avatar from the user JSON kept by TokenManager. If that JSON cannot be
     * parsed, the name is left unset and the avatar is not loaded, because the exception skips the
     * rest of the block.
     */
    private void loadInfoPegawai() {
        try {
            JSONObject user = new JSONObject(tokenManager.getData());
            tvNama.setText(user.getString("nama_lengkap"));
            if (!tokenManager.getPP().equals("null")) {
                Glide.with(mContext)
                        .load(tokenManager.getPP())
                        .signature(new ObjectKey(String.valueOf(tokenManager.getPPDate())))
                        .into(imgAvatar);
            } else {
                imgAvatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and opens a new password sheet on each call. Inputs are checked locally before
     * doGantiPassword sends anything.
     */
    private void showBSPassword() {
        View view = getLayoutInflater().inflate(R.layout.bs_ganti_password, null);

        // An expanded in-layout bottom sheet is collapsed first, so it does not stay open behind
        // the password sheet.
        if (sheetBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        Button btnTutup = view.findViewById(R.id.btnBatal);
        btnTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field, which holds this sheet from its creation below until it is
                // dismissed.
                sheetDialog.dismiss();
            }
        });

        Button btnSimpan = view.findViewById(R.id.btnSimpan);
        TextInputLayout etPassLama = view.findViewById(R.id.etPassLama);
        TextInputLayout etPassBaru = view.findViewById(R.id.etPassBaru);
        TextInputLayout etUlangPassBaru = view.findViewById(R.id.etUlangiPassBaru);

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passLama = etPassLama.getEditText().getText().toString();
                String passBaru = etPassBaru.getEditText().getText().toString();
                String passUlangiBaru = etUlangPassBaru.getEditText().getText().toString();
                // Old errors are cleared first, so only the problems from this attempt are shown.
                etPassLama.setError(null);
                etPassBaru.setError(null);
                etUlangPassBaru.setError(null);
                // Every check runs and counts, so each empty field shows its own error in one
                // pass.
                Integer error = 0;

                if(passLama.isEmpty()) {
                    etPassLama.setError("Password Lama harus diisi");
                    error += 1;
                }

                if(passBaru.isEmpty()) {
                    etPassBaru.setError("Password Baru harus diisi");
                    error += 1;
                }

                if(passUlangiBaru.isEmpty()) {
                    etUlangPassBaru.setError("Ulang Password Baru harus diisi");
                    error += 1;
                } else {
                    if(!passBaru.equals(passUlangiBaru)) {
                        etUlangPassBaru.setError("Password tidak sama");
                        error += 1;
                    }
                }

                // The request is sent only when all three fields are filled and the two new
                // passwords match, for example two non-empty new passwords that differ give a
                // count of 1 and nothing is sent.
                if(error==0) {
                    // The sheet passed in is the one open at the moment of the click, so later
                    // changes to the field do not affect it.
                    doGantiPassword(passLama, passBaru, sheetDialog, etPassLama, etPassBaru);
                }

            }
        });

        sheetDialog = new BottomSheetDialog(mContext);
        sheetDialog.setContentView(view);

        // Makes the status bar translucent behind the sheet on KitKat and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        sheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Posted with zero delay, so the expand runs on a later pass of the main looper,
                // after onShow has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // design_bottom_sheet is the container view that BottomSheetDialog
                        // creates, and setting it to expanded opens the sheet fully instead of at
                        // peek height.
                        BottomSheetBehavior.from(sheetDialog.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }, 0);
            }
        });
        sheetDialog.show();
        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on dismiss lets showBSPassword start from a fresh sheet the
                // next time it is opened.
                sheetDialog = null;
            }
        });
    }

    /**
     * Sends the old and new passwords with device details as one JSON body. On a "false" status it
     * builds the message from the server's per-field errors when "error" is present.
     */
    private void doGantiPassword(String passlama, String passbaru, BottomSheetDialog sheet, TextInputLayout etPassLama, TextInputLayout etPassBaru) {
        mapData.clear();
        mapData.put("passlama", passlama);
        mapData.put("passbaru", passbaru);
        mapData.put("device_id", mAppHelper.getAndroidID(mContext));
        mapData.put("device_info", mAppHelper.getDeviceName());
        mapData.put("version", String.valueOf(BuildConfig.VERSION_CODE));
        JSONObject postData = new JSONObject(mapData);

        // The progress dialog is shown before the request is queued, and every callback branch
        // dismisses it.
        loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);

        mApiService.doGantiPassword(postData)
            .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        loading.dismiss();
                        try {
                            JSONObject jsonRESULTS = new JSONObject(response.body().string());
                            if (jsonRESULTS.getString("status").equals("true")) {
                                // The sheet has already been closed right after queueing at the
                                // end of this method, so this call finds it dismissed.
                                sheet.dismiss();
                                showDialog(jsonRESULTS.getString("message"));
                            } else {
                                if (jsonRESULTS.has("error")) {
                                    // "error" is expected to map a field name to a JSON array of
                                    // messages, read here as strings and parsed again.
                                    JSONObject JsError = new JSONObject(jsonRESULTS.getString("error"));
                                    String ErrorX = "";
                                    if (JsError.has("passlama")) {
                                        JSONArray JsArr1 = new JSONArray(JsError.getString("passlama"));
                                        List<String> Err = new ArrayList<String>();
                                        for (int i = 0; i < JsArr1.length(); i++) {
                                            // Messages for the old password are joined with "<br
                                            // />", and the first one gets no leading break, so
                                            // ["a","b"] becomes "a<br />b".
                                            if (Err.size()!=0) {
                                                ErrorX += "<br />" + JsArr1.getString(i);
                                            } else {
                                                ErrorX += JsArr1.getString(i);
                                            }
                                            Err.add(JsArr1.getString(i));
                                        }
                                    }

                                    if (JsError.has("passbaru")) {
                                        JSONArray JsArr1 = new JSONArray(JsError.getString("passbaru"));
                                        List<String> Err = new ArrayList<String>();
                                        for (int i = 0; i < JsArr1.length(); i++) {
                                            Err.add(JsArr1.getString(i));
                                            // Each new-password message is always prefixed with
                                            // "<br />": with old-password message "a" and
                                            // new-password message "c" the text is "a<br />c", and
                                            // with only "c" it starts with a break.
                                            ErrorX += "<br />" + JsArr1.getString(i);
                                        }
                                    }
                                    // An "error" object with neither key leaves the text empty,
                                    // and an empty dialog is shown.
                                    showDialog(ErrorX);
                                } else {
                                    showDialog(jsonRESULTS.getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showDialog("E1003:" + e.getMessage());
                        } catch (IOException e) {
                            e.printStackTrace();
                            showDialog("E1004:" + e.getMessage());
                        }
                    } else {
                        loading.dismiss();
                        // For 422 the error body's "message" is shown; when that body cannot be
                        // read or parsed, the generic E1002 code is shown instead.
                        if(response.code() == 422) {
                            // The server's reason for refusing the new password is shown.
                            try {
                                showDialog(new JSONObject(response.errorBody().string()).getString("message"));
                            } catch (JSONException | IOException e) {
                                showDialog("E1002:" + response.code());
                            }
                        } else if(response.code() == 401) {
                            tokenManager.deleteToken();
                            startActivity(new Intent(getActivity(), Login2022.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("flash", "Session anda habis, silahkan login kembali"));
                            getActivity().finish();
                        } else if(response.code() == 429) {
                            showDialog("E1005: Server sibuk, silakan coba beberapa saat lagi");
                        } else {
                            Log.e(TAG, "onFailure: ERROR > " + response.errorBody());
                            showDialog("E1002:" + response.code());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loading.dismiss();
                    Log.e(TAG, "onFailure: ERROR > " + t.toString());
                    showDialog("E1001:Gagal terhubung ke server.\n\n" + t.toString());
                }
            });

        // Runs as soon as the request is queued, so the sheet closes before any reply arrives and
        // validation errors from the server appear only in a dialog.
        sheet.dismiss();
    }

    /**
     * Tells the server about the logout with the version code, device id, device name and
     * operator. Only a "true" status clears the local session and returns to login.
     */
    private void doLogout() {
        // The operator is read before the progress dialog opens and is passed as the last argument
        // of the logout call.
        String operator = mAppHelper.getOperator(mContext);
        loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);

        mApiService.doLogout(
                String.valueOf(BuildConfig.VERSION_CODE),
                mAppHelper.getAndroidID(mContext),
                mAppHelper.getDeviceName(),
                operator)
            .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    loading.dismiss();
                    try {
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        if (jsonRESULTS.getString("status").equals("true")) {
                            tokenManager.deleteToken();
                            // Unsubscribing from the "infopemda" topic runs on its own; its result
                            // is only logged, and the login screen opens without waiting for it.
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("infopemda")
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        String msg = "Berhasil Unsubscribe fcm infopemda";
                                        if (!task.isSuccessful()) {
                                            msg = "Gagal Unsubcribe fcm infopemda";
                                        }
                                        Log.e("TAG",msg);
                                    }
                                });

                            // The server's logout message becomes the flash text on the login
                            // screen; the flags clear the stack above login and finish this
                            // activity.
                            startActivity(new Intent(getActivity(), Login2022.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("flash", jsonRESULTS.getString("message")));
                            getActivity().finish();
                        } else {
                            showDialog(jsonRESULTS.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialog("E1003:" + e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        showDialog("E1004:" + e.getMessage());
                    }
                } else {
                    loading.dismiss();
                    if(response.code() == 422) {

                    } else if(response.code() == 401) {
                        tokenManager.deleteToken();
                        startActivity(new Intent(getActivity(), Login2022.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("flash", "Session anda habis, silahkan login kembali"));
                        getActivity().finish();
                    } else if(response.code() == 429) {
                        showDialog("E1005: Server sibuk, silakan coba beberapa saat lagi");
                    } else {
                        Log.e(TAG, "onFailure: ERROR > " + response.errorBody());
                        showDialog("E1002:" + response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loading.dismiss();
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                showDialog("E1001:Gagal terhubung ke server.\n\n" + t.toString());
            }
        });
    }

    /**
     * Every message from this screen goes through the shared confirm dialog with no follow-up
     * action.
     */
    private void showDialog(String message) {
        mAppHelper.dialogConfirm(mContext, message, null);
    }

    /**
     * Asks for confirmation in a custom dialog and calls doLogout only when the OK card is tapped.
     */
    void logoutConfirm(String msg) {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_confirm);
        CardView yesBtn, noBtn;
        TextView tvDesc;

        yesBtn = dialog.findViewById(R.id.btnOK);
        noBtn = dialog.findViewById(R.id.btnNO);
        tvDesc = dialog.findViewById(R.id.tvDescription);
        // The message is rendered as HTML, in compact mode on Android N and later and with the
        // older single-argument call below that.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDesc.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvDesc.setText(Html.fromHtml(msg));
        }

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is closed before doLogout opens its progress dialog, so the
                // two are never shown together.
                dialog.dismiss();
                doLogout();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
