/*
 * Menu screen for attendance. The attendance card asks the server which work schedules apply, then
 * opens PresensiDo with the chosen schedule and the attendance record; the recap card opens a
 * month picker and sends the chosen period to RekapV2. The leave and sick cards only show a
 * notice. Location permission is asked for through Dexter on creation. On every resume
 * checkPermissions checks both location and external storage and closes the screen if either is
 * refused. Server responses become coded messages in AppHelper's confirm dialog, and a 401 clears
 * the token and returns to login.
 */
package id.go.syretix.abditebo.activity.v2;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kal.rackmonthpicker.MonthType;
import com.kal.rackmonthpicker.RackMonthPicker;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import id.go.syretix.abditebo.BuildConfig;
import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.adapter.jadwalAdapter;
import id.go.syretix.abditebo.apihelper.ApiService;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.TokenManager;
import id.go.syretix.abditebo.util.jadwalItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPresensi extends AppCompatActivity {

    String TAG = "ABDITEBO";
    private Context mContext;
    ProgressDialog loading;
    TokenManager tokenManager;
    /**
     * Set by showMonthDialog to the current year and month in yyyy-MM form.
     */
    private String bulan = "";

    ApiService mApiService;
    UtilsApi mUtil;
    AppHelper mAppHelper;

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.btnAbsen)
    CardView btnAbsen;
    @BindView(R.id.btnRekap)
    CardView btnRekap;
    @BindView(R.id.btnIzin)
    CardView btnIzin;
    @BindView(R.id.btnSakit)
    CardView btnSakit;

    private RackMonthPicker rackMonthPicker;
    private DatePickerDialog datePickerDialog;

    /**
     * Both of these must be granted for the screen to stay open: checkPermissions requests any
     * that are missing, and onRequestPermissionsResult finishes on any refusal.
     */
    private static final String[] REQUIRED_SDK_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String AndroidID, LogInfo;
    /**
     * Request code used both for the system permission request and for the direct call in
     * checkPermissions, so both land in the same case of onRequestPermissionsResult.
     */
    private final int GPS_PERMISSION_CODE = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_presensi_v2);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ButterKnife.bind(this);
        mContext = this;
        mUtil = new UtilsApi();
        mAppHelper = new AppHelper();
        // The API service is built around this TokenManager, whose token doPrepPresensi deletes on
        // a 401 response.
        SharedPreferences tokenPrefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        tokenManager = TokenManager.getInstance(tokenPrefs);
        mApiService = UtilsApi.getAPIService(tokenManager);

        btnAbsen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPrepPresensi();
            }
        });
        btnRekap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonthDialog();
            }
        });
        btnIzin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppHelper.dialogConfirm(mContext, "Segera", null);
            }
        });
        btnSakit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppHelper.dialogConfirm(mContext, "Segera", null);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs once per creation; the check that can close the screen runs later, in onResume
        // through checkPermissions.
        cekGPS();


    }

    /**
     * Opens the system app-details page for the package named here, where a permanently denied
     * permission can still be granted. FLAG_ACTIVITY_NEW_TASK starts that page as a separate task.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "id.go.syretix.abditebo", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Asks for fine location through Dexter. A grant needs no action, and an ordinary denial is
     * left to checkPermissions on resume. Only a permanent denial sends the user to the settings
     * page.
     */
    private void cekGPS() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            // navigate user to app settings
                            openSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                   PermissionToken token) {
                        // Continuing at once skips any explanation and lets the system prompt
                        // appear again.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Sends the app version code, the device id and the log info to the server, then acts on the
     * number of work schedules returned. The progress dialog is indeterminate and not cancelable,
     * so each branch of both callbacks dismisses it before showing anything else.
     */
    private void doPrepPresensi() {
        mAppHelper.getOperator(mContext);
        loading = ProgressDialog.show(mContext, null, "Harap Tunggu...", true, false);
        JSONArray logInfoJSON = mAppHelper.getLogInfo(mContext);
        Log.e(TAG, "" + logInfoJSON.toString());
        mApiService.doPrepPresensi(String.valueOf(BuildConfig.VERSION_CODE), mAppHelper.getAndroidID(mContext), logInfoJSON).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    loading.dismiss();
                    try {
                        // The body is read as a string once: an IOException there maps to E1004
                        // and malformed JSON to E1003. "status" is compared as the string "true",
                        // and "data" is itself JSON text that is parsed a second time into
                        // results.
                        JSONObject jsonRESULTS = new JSONObject(response.body().string());
                        if (jsonRESULTS.getString("status").equals("true")) {
                            JSONObject results = new JSONObject(jsonRESULTS.getString("data"));
                            JSONArray jsonArray = results.getJSONArray("jam_kerja");
                            // One schedule opens PresensiDo directly, several go to the choice in
                            // dialogJadwal, and none gives EA1002. Both paths pass "jam_kerja" and
                            // "presensi" as JSON text; with one element, element 0 is forwarded in
                            // its string form.
                            if (jsonArray.length() == 1) {
                                Intent intent_ = new Intent(mContext, PresensiDo.class);
                                intent_.putExtra("jam_kerja", String.valueOf(jsonArray.getJSONObject(0)));
                                intent_.putExtra("presensi", String.valueOf(results.getJSONObject("presensi")));
                                startActivity(intent_);
                            } else if (jsonArray.length() > 1) {
                                dialogJadwal(jsonArray, results.getJSONObject("presensi"));
                            } else {
                                String emsg = "EA1002:Data Jam Kerja Kosong";
                                showDialog(emsg);
                            }
                        } else {
                            showDialog(jsonRESULTS.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String emsg = "E1003:" + e.getMessage();
                        showDialog(emsg);
                    } catch (IOException e) {
                        e.printStackTrace();
                        String emsg = "E1004:" + e.getMessage();
                        showDialog(emsg);
                    }
                } else {
                    loading.dismiss();
                    if (response.code() == 422) {
                        // validation errors are not reported to the user
                    } else if (response.code() == 401) {
                        // The session is over: the stored token is deleted and Login2022 is
                        // started with a "flash" message and CLEAR_TOP | NEW_TASK. This screen
                        // then finishes, so Back cannot return to it.
                        tokenManager.deleteToken();
                        startActivity(new Intent(mContext, Login2022.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("flash", "Session anda habis, silahkan login kembali")
                        );
                        finish();
                    } else if (response.code() == 429) {
                        String emsg = "E1005: Server sibuk, silakan coba beberapa saat lagi";
                        showDialog(emsg);
                    } else {
                        // Any other HTTP status is shown as E1002 followed by the code; a 500, for
                        // example, appears as "E1002:500".
                        Log.e(TAG, "onFailure: ERROR > " + response.errorBody());
                        String emsg = "E1002:" + response.code();
                        showDialog(emsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure before any HTTP response, such as no connection or a timeout. The
                // exception text is appended after the message, so the user sees it.
                loading.dismiss();
                Log.e(TAG, "onFailure: ERROR > " + t.toString());
                String emsg = "E1001:Gagal terhubung ke server.\n\n" + t.toString();
                showDialog(emsg);
            }
        });
    }

    /*
    Custom dialog
    */
    private void dialogPilihanPeriode() {
        // Offers a daily or a monthly recap in the shared single-choice dialog layout: position 0
        // opens the date picker and position 1 the month picker, and the dialog closes after
        // either tap. The OK card only closes it.
        final Dialog dialog;
        dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_single_choice);

        TextView judul = dialog.findViewById(R.id.tvTitle);
        CardView btnOK = dialog.findViewById(R.id.btnOK);
        ListView lvList = dialog.findViewById(R.id.lvJadwal);

        judul.setText("Pilih Periode Rekap");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
        adapter.add("Harian");
        adapter.add("Bulanan");
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: // Harian
                        showDateDialog();
                        break;
                    case 1: // Bulanan
                        showMonthDialog();
                        break;
                }
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a date picker set to today; the chosen day goes to RekapV2 as "periode" in yyyy-MM-dd
     * form. DatePicker months start at 0, hence month + 1: month 2 and day 5 give "-03-05".
     */
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayofMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, dayofMonth);
                String thn = String.valueOf(year);
                String bln = String.format("%02d", month + 1);
                String tgl = String.format("%02d", dayofMonth);

                String periode = thn + "-" + bln + "-" + tgl;
                Intent intent_ = new Intent(mContext, RekapV2.class);
                intent_.putExtra("periode", periode);
                startActivity(intent_);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // DatePickerDialog is its own click listener, so passing it keeps the built-in handling:
        // the positive button, relabelled CARI, delivers the date to onDateSet, and BATAL cancels.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "CARI", datePickerDialog);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "BATAL", datePickerDialog);
        datePickerDialog.show();
    }

    /**
     * Opens the month picker; the chosen month goes to RekapV2 as "periode" in yyyy-MM form.
     */
    private void showMonthDialog() {
        Calendar cal = Calendar.getInstance();
        String thn = String.valueOf(cal.get(Calendar.YEAR));
        String bln = String.format("%02d", cal.get(Calendar.MONTH) + 1);
        bulan = thn + "-" + bln;
        rackMonthPicker = new RackMonthPicker(this)
                .setMonthType(MonthType.TEXT)
                .setPositiveButton(new DateMonthDialogListener() {
                    @Override
                    public void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel) {
                        // The picker's values are only printed to standard output; only month and
                        // year go into the period.
                        System.out.println(month);
                        System.out.println(startDate);
                        System.out.println(endDate);
                        System.out.println(year);
                        System.out.println(monthLabel);
                        // month is used as the picker delivers it, zero-padded to two digits:
                        // month 3 gives "<year>-03".
                        String periode = year + "-" + String.format("%02d", month);
                        Intent intent_ = new Intent(mContext, RekapV2.class);
                        intent_.putExtra("periode", periode);
                        startActivity(intent_);
                    }
                })
                .setPositiveText("CARI")
                .setNegativeText("BATAL")
                .setNegativeButton(new OnCancelMonthDialogListener() {
                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        rackMonthPicker.show();
    }

    /**
     * Lists several schedules, each with its name, the employee name and "(arrival - departure)"
     * times, and opens PresensiDo with the tapped schedule and the same presensi object.
     */
    private void dialogJadwal(JSONArray json, JSONObject presensi) {
        final Dialog dialog;
        dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_single_choice);

        TextView judul = dialog.findViewById(R.id.tvTitle);
        CardView btnOK = dialog.findViewById(R.id.btnOK);
        ListView lvList = dialog.findViewById(R.id.lvJadwal);

        judul.setText("Pilih Jadwal");

        ArrayList<jadwalItem> itemJadwal = new ArrayList<jadwalItem>();
        // The index in json of each listed entry, so that a list position finds its own schedule.
        ArrayList<Integer> indexJadwal = new ArrayList<Integer>();

        // An element missing any of the four fields is skipped, leaving only a stack trace. If
        // element 1 lacks "waktu_pulang", the list shows elements 0 and 2 and indexJadwal holds
        // [0, 2], so a tap on position 1 reads element 2.
        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject dataJadwal = json.getJSONObject(i);
                itemJadwal.add(new jadwalItem(
                        dataJadwal.getString("nama"),
                        dataJadwal.getString("nama_pegawai"),
                        "(" + dataJadwal.getString("waktu_datang") + " - " + dataJadwal.getString("waktu_pulang") + ")"
                ));
                indexJadwal.add(i);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        lvList.setAdapter(new jadwalAdapter(mContext, itemJadwal));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The raw schedule object of the tapped entry is read back and forwarded as a
                    // JSON string, the same format the single-schedule path uses.
                    JSONObject dataJadwal = json.getJSONObject(indexJadwal.get(position));
                    Intent intent_ = new Intent(mContext, PresensiDo.class);
                    intent_.putExtra("jam_kerja", "" + dataJadwal);
                    intent_.putExtra("presensi", "" + presensi);
                    startActivity(intent_);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog closes whether or not the schedule could be read and PresensiDo
                // started.
                dialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Every error and status message goes through AppHelper's confirm dialog, with no action
     * attached.
     */
    private void showDialog(String message) {
        mAppHelper.dialogConfirm(mContext, message, null);
    }

    /**
     * Collects each required permission not yet granted and requests only those. When none are
     * missing, it calls onRequestPermissionsResult itself with every result granted, so both
     * outcomes pass through the same handler.
     */
    protected void checkPermissions() {
        final List<String> missingPermissions = new ArrayList<String>();
        // check all required dynamic permissions
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            final String[] permissions = missingPermissions
                    .toArray(new String[missingPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissions, GPS_PERMISSION_CODE);
        } else {
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(GPS_PERMISSION_CODE, REQUIRED_SDK_PERMISSIONS, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GPS_PERMISSION_CODE:
                // Any single refused permission shows a toast and finishes the activity; the order
                // of the scan does not change the outcome. Other request codes pass through
                // untouched.
                for (int index = permissions.length - 1; index >= 0; --index) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Aplikasi ABDI Tebo membutuhkan akses GPS, Silahkan pilih Izinkan",
                                Toast.LENGTH_LONG).show();
                         finish();
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Runs each time the screen comes back to the foreground, so a permission revoked in settings
     * while the user was away is caught on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPermissions();
    }
}
