/*
 * Holds login tokens and related strings under fixed keys in a SharedPreferences store, as one
 * shared instance for the whole process. The first call to getInstance fixes which preferences are
 * used, and later arguments are ignored. Each put or remove is committed on its own. getToken
 * bundles four of the values into a new AccessToken, and deleteToken removes every key the save
 * methods write.
 */
package id.go.syretix.abditebo.util;

import android.content.SharedPreferences;

public class TokenManager {

    /**
     * Set once, on the first getInstance call, and kept for the life of the process.
     */
    private static TokenManager INSTANCE = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private TokenManager(SharedPreferences prefs){
        this.prefs = prefs;
        this.editor = this.prefs.edit();
    }

    /**
     * synchronized so that concurrent first calls still create a single instance; once it exists,
     * the prefs argument has no effect.
     */
    public static synchronized TokenManager getInstance(SharedPreferences prefs){
        if(INSTANCE == null){
            INSTANCE = new TokenManager(prefs);
        }
        return INSTANCE;
    }

    public void saveToken(String accessToken, String refreshToken, String FMSToken, String App){
        // The four values are written by four separate commits, so they are not stored as one
        // atomic change.
        editor.putString("ACCESS_TOKEN", accessToken).commit();
        editor.putString("REFRESH_TOKEN", refreshToken).commit();
        // The FMS token is stored under the key "DATA", which getData also reads.
        editor.putString("DATA", FMSToken).commit();
        // "APLIKASI" is the same key saveAplikasi writes, so either call overwrites the other's
        // value.
        editor.putString("APLIKASI", App).commit();
    }

    public void savePP(String PP){
        editor.putString("PP", PP).commit();
    }

    public void savePPDate(String PPDate){
        editor.putString("PP_DATE", PPDate).commit();
    }

    public void saveFCM(String FCM){
        editor.putString("FCM_TOKEN", FCM).commit();
    }

    public void savePengumuman(String pengumuman){
        editor.putString("PENGUMUMAN", pengumuman).commit();
    }

    public void savePegawai(String pegawai){
        editor.putString("PEGAWAI", pegawai).commit();
    }

    public void saveAplikasi(String aplikasi){
        editor.putString("APLIKASI", aplikasi).commit();
    }

    /**
     * Clears all nine keys written by this class, including the FCM token; deleteFCM removes that
     * one key alone.
     */
    public void deleteToken(){
        editor.remove("ACCESS_TOKEN").commit();
        editor.remove("REFRESH_TOKEN").commit();
        editor.remove("DATA").commit();
        editor.remove("APLIKASI").commit();
        editor.remove("FCM_TOKEN").commit();
        editor.remove("PENGUMUMAN").commit();
        editor.remove("PEGAWAI").commit();
        editor.remove("PP").commit();
        editor.remove("PP_DATE").commit();
    }

    public void deleteFCM(){
        editor.remove("FCM_TOKEN").commit();
    }

    /**
     * Builds a new AccessToken on each call, and each field is null when its key is absent.
     */
    public AccessToken getToken(){
        AccessToken token = new AccessToken();
        token.setAccessToken(this.prefs.getString("ACCESS_TOKEN", null));
        token.setRefreshToken(this.prefs.getString("REFRESH_TOKEN", null));
        token.setFMSToken(this.prefs.getString("DATA", null));
        token.setAppData(this.prefs.getString("APLIKASI", null));
        return token;
    }

    public String getFCM(){
        return this.prefs.getString("FCM_TOKEN", null);
    }

    public String getPengumuman(){
        return this.prefs.getString("PENGUMUMAN", null);
    }

    public String getPegawai(){
        return this.prefs.getString("PEGAWAI", null);
    }

    public String getData(){
        return this.prefs.getString("DATA", null);
    }

    public String getPP(){
        return this.prefs.getString("PP", null);
    }

    public String getPPDate(){
        return this.prefs.getString("PP_DATE", null);
    }

    public String getAplikasi(){
        return this.prefs.getString("APLIKASI", null);
    }
}
