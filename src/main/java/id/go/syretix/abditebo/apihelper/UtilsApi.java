/*
 * Holds the two base URLs and builds the ApiService client. It also offers simpler device helpers
 * than AppHelper's, returning a single id and a readable name rather than pipe-joined records.
 */
package id.go.syretix.abditebo.apihelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import id.go.syretix.abditebo.util.TokenManager;

public class UtilsApi {
    public static final String BASE_URL_API_ABSENSI = "https://presensi.example/api/";
    public static final String BASE_URL_API_SURAT = "https://surat.example/api/";


    /**
     * Creates a new ApiService proxy on each call from
     * RetrofitClient.getClient(BASE_URL_API_ABSENSI, token); whether the underlying client is
     * reused is decided by RetrofitClient.
     */
    public static ApiService getAPIService(TokenManager token) {
        return RetrofitClient.getClient(BASE_URL_API_ABSENSI, token).create(ApiService.class);
    }

    /**
     * Requires READ_PHONE_STATE even on Q and later, where the value is ANDROID_ID; O through P
     * return getImei and older releases getDeviceId, and either may be null. Without the
     * permission the result is NOT GRANTED.
     */
    public String getAndroidID(Context context){
        String android_id;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)  == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager  = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                android_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    android_id = telephonyManager.getImei();
                } else {
                    android_id = telephonyManager.getDeviceId();
                }
            }
        } else {
            android_id = "NOT GRANTED";
        }
        return android_id;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-insensitive prefix test avoids repeating the maker, e.g. manufacturer acme with
        // model ACME X1 gives ACME X1, while model X1 gives acme X1.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

}
