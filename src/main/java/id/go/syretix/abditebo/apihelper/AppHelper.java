/*
 * Collects device, network and rooting details, and formats dates and dialogs for the UI.
 * getLogInfo ties the device probes together: it calls getAndroidID, getDeviceName, getOperator,
 * isDeviceRooted and getConnection in that order and returns their results as a five-entry
 * JSONArray. Methods that read phone state fall back to fixed placeholder strings when
 * READ_PHONE_STATE is not granted, and the connectivity and EXIF helpers catch exceptions and
 * return a default. iddate and dialogConfirm depend on string-array and layout resources.
 */
package id.go.syretix.abditebo.apihelper;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import id.go.syretix.abditebo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class AppHelper {

    /**
     * Returns ANDROID_ID followed by two pipe-separated phone id slots: without READ_PHONE_STATE
     * id||NULL|NULL; granted on Q or later id|NULL|NULL; granted below Q with a device id
     * id|<device id>|; granted below Q with a null device id id|NULL|NULL.
     */
    public String getAndroidID(Context context){

        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        int read_phone = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

        String imei = "NULL|NULL";

        if (read_phone == PackageManager.PERMISSION_GRANTED) {
            // Phone ids are read only below Q; from Q on, imei keeps its NULL|NULL default.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                TelephonyManager telephonyManager  = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

                if(telephonyManager.getDeviceId() != null){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        if(telephonyManager.getActiveModemCount() > 1){
                            imei = telephonyManager.getDeviceId(0)+"|"+telephonyManager.getDeviceId(1);
                        }else{
                            imei = telephonyManager.getDeviceId() + "|";
                        }
                    }else{
                        imei = telephonyManager.getDeviceId() + "|";
                    }
                }
            }
        } else {
            // This value starts with a pipe, so after the join below the result reads
            // id||NULL|NULL.
            imei = "|NULL|NULL";
        }
        android_id = android_id+"|"+imei;

        return android_id;
    }

    /**
     * Returns NOT GRANTED without READ_PHONE_STATE; otherwise it joins SIM operator code, network
     * operator name, network operator code and device software version with pipes, and a null part
     * shows up as the text null.
     */
    public String getOperator(Context context){
        String operator = "NOT GRANTED";
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)  == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            operator = telephonyManager.getSimOperator()+"|"+telephonyManager.getNetworkOperatorName()+"|"+telephonyManager.getNetworkOperator()+"|"+telephonyManager.getDeviceSoftwareVersion();
        }
        return operator;
    }

    public boolean isConnected(Context context){
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            // Needs a non-null active network that is both available and connected; any exception,
            // such as a missing service, is logged and leaves the result false.
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }

    /**
     * Maps the EXIF orientation tag of the file at imagePath to degrees: rotate-90 gives 90,
     * rotate-180 gives 180, rotate-270 gives 270. Normal, flipped, transposed or missing tags, and
     * any read failure, return 0. The Uri is used only to send a change notification before the
     * file is read.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath){
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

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
     * Pipe-joins manufacturer, model, SDK level and release string, e.g.
     * manufacturer|model|30|<release> on API 30.
     */
    public String getDeviceName() {
        return (Build.MANUFACTURER)+"|"
                + Build.MODEL+"|"
                + Build.VERSION.SDK_INT+"|"
                + Build.VERSION.RELEASE;
    }

    /**
     * Entry order is fixed: 0 device ids, 1 device name, 2 operator, 3 root flag "1" or "0", 4
     * connection type, which may be null and then becomes a JSON null entry. Each call queries
     * everything again, including a possible su process launch.
     */
    public JSONArray getLogInfo(Context context){
        List<String> logInfo = new ArrayList<>();
        logInfo.add(getAndroidID(context));
        logInfo.add(getDeviceName());
        logInfo.add(getOperator(context));
        logInfo.add(isDeviceRooted() ? "1" : "0");
        logInfo.add(getConnection(context));

        return new JSONArray(logInfo);
    }

    /**
     * The checks run in order and stop at the first positive result, so the process-spawning third
     * check runs only when the build tags and file paths found nothing.
     */
    public static boolean isDeviceRooted() {
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }

    private static boolean checkRootMethod1() {
        String buildTags = Build.TAGS;
        // Null tags count as not rooted.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2() {
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        // One existing path is enough; files are only tested for existence, never read or run.
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        Process process = null;
        try {
            // Any line of output from which counts as found; a missing which binary, a refused
            // exec or any other Throwable gives false, and the finally block destroys the process
            // whenever one was started.
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Returns wifi or mobile from the active network's legacy type; no manager, no active network,
     * or any other type such as ethernet returns null, which callers must handle.
     */
    public String getConnection(Context context){
        String onConn;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    onConn = "wifi";
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    onConn = "mobile";
                } else {
                    onConn = null;
                }
            } else {
                onConn = null;
            }
        } else {
            onConn = null;
        }
        return onConn;
    }

    /**
     * Picks the format by string length: 7 (yyyy-MM) gives month name and year; 10 (yyyy-MM-dd)
     * gives weekday name, day, month name and year; 19 (yyyy-MM-dd HH:mm:ss) gives day, month
     * name, year, the time and a WIB suffix. Any other length returns the input unchanged, but
     * year and month are still parsed first, so a non-numeric start throws NumberFormatException.
     */
    public String iddate(Context context, String date){
        String[] IndWeek = new String[0];
        String[] datex = new String[0];
        String[] times = new String[0];
        Integer year;
        Integer month;
        Integer day;

        // Load local weekday and month names
        IndWeek = context.getResources().getStringArray(R.array.hariIndonesia);
        String[] IndMonth = context.getResources().getStringArray(R.array.bulanIndonesia);

        if (date.length() == 19) {
            times = date.split(" ");
            datex = times[0].split("-");
        } else {
            datex = date.split("-");
        }

        year = Integer.parseInt(datex[0]);
        month = Integer.parseInt(datex[1]);

        if (date.length() == 7) {
            // Month 1 maps to index 0; a month outside 1 to 12 throws
            // ArrayIndexOutOfBoundsException.
            date = IndMonth[month-1]+" "+year;
        } else if (date.length() == 19) {
            day = Integer.parseInt(datex[2]);
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, hence month - 1 here and reading the name back
            // through Calendar.MONTH.
            calendar.set(year, month - 1, day);
            date = day+" "+IndMonth[calendar.get(Calendar.MONTH)]+" "+year+", "+times[1] +" WIB";
        } else if (date.length() == 10) {
            day = Integer.parseInt(datex[2]);
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the weekday array must hold
            // seven names starting at Sunday.
            date = IndWeek[calendar.get(Calendar.DAY_OF_WEEK)-1]+", "+day+" "+IndMonth[calendar.get(Calendar.MONTH)]+" "+year;
        }
        return date;
    }

    /**
     * Shows a one-button dialog from the dialog_notif layout, which must contain tvTitle,
     * tvDescription and btnOK or a NullPointerException follows. A null title becomes Perhatian.
     * message is parsed as HTML, so tags render and literal angle brackets or ampersands must be
     * escaped by the caller. The method returns right after show, and OK only dismisses.
     */
    public void dialogConfirm(Context context, String message, String title) {
        String defaultTitle = (title == null) ? "Perhatian" : title;
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_notif);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDescription = dialog.findViewById(R.id.tvDescription);
        tvDescription.setSingleLine(false);
        CardView btnOK = dialog.findViewById(R.id.btnOK);

        tvTitle.setText(defaultTitle);
        // FROM_HTML_MODE_COMPACT needs API 24 (N); older releases use the single-argument
        // fromHtml, the only form available there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDescription.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvDescription.setText(Html.fromHtml(message));
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
