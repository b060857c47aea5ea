/*
 * Keeps app settings in one private SharedPreferences file, named by SP_ABDITEBO_APP, through a
 * single editor opened by the constructor. The save methods write a value under any key the caller
 * gives and commit it at once. The getters read only the fixed SP_ keys and return a default when
 * a key is missing: an empty string, 0 or false. A key must be read with the same type it was
 * saved with, since SharedPreferences throws ClassCastException when they differ.
 */
package id.go.syretix.abditebo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    /**
     * Name of the preferences file itself, not a key stored inside it.
     */
    public static final String SP_ABDITEBO_APP = "spAbdiTeboApp";
    public static final String SP_SUDAH_LOGIN = "spSudahLogin";
    public static final String SP_FMS = "spFMS";
    public static final String SP_NAMA = "spNama";
    public static final String SP_TOKEN = "spTOKEN";
    public static final String SP_IMEI = "spImei";
    public static final String SP_NIP = "spNIP";

    public static final String SP_OPD = "spOPD";
    public static final String SP_LAT = "spLat";
    public static final String SP_LNG = "spLng";
    public static final String SP_RAD = "spRad";

    public static final String SP_PROFIL = "spProfil";
    public static final String SP_PROFIL2021 = "spProfil2021";

    public static final String SP_DISPO = "spDispo";
    public static final String SP_SEKRE = "spSekre";

    public static final String SP_PP = "spPP";

    SharedPreferences sp;
    /**
     * The editor is created once and reused by every save method, so all writes go through this
     * one object.
     */
    SharedPreferences.Editor spEditor;

    public SharedPrefManager(Context content){
        sp = content.getSharedPreferences(SP_ABDITEBO_APP, content.MODE_PRIVATE);
        spEditor = sp.edit();
    }

    public void saveSPString(String keySP, String value){
        spEditor.putString(keySP,value);
        // commit writes to disk synchronously and returns whether it succeeded; that result is not
        // checked here.
        spEditor.commit();
    }

    public void saveSPInt(String keySP, int value){
        spEditor.putInt(keySP,value);
        spEditor.commit();
    }

    public void saveSPBoolean(String keySP, boolean value){
        spEditor.putBoolean(keySP,value);
        spEditor.commit();
    }


    /**
     * Gives 0 when nothing was saved, so an absent value reads the same as a stored 0.
     */
    public int getSPDispo(){
        return sp.getInt(SP_DISPO, 0);
    }

    public int getSPSekre(){
        return sp.getInt(SP_SEKRE, 0);
    }

    /**
     * Gives an empty string when nothing was saved, so callers cannot tell an absent key from a
     * saved empty value.
     */
    public String getSPNama(){
        return sp.getString(SP_NAMA, "");
    }

    public String getSPFMS(){
        return sp.getString(SP_FMS, "");
    }

    public String getSPToken(){
        return sp.getString(SP_TOKEN, "");
    }

    public String getSPIMEI(){
        return sp.getString(SP_IMEI, "");
    }

    public String getSPNIP(){
        return sp.getString(SP_NIP, "");
    }

    public String getSPOPD(){
        return sp.getString(SP_OPD, "");
    }

    /**
     * Coordinates and radius are stored as strings, so callers must parse them and handle the
     * empty default.
     */
    public String getSPLAT(){
        return sp.getString(SP_LAT, "");
    }

    public String getSPLNG(){
        return sp.getString(SP_LNG, "");
    }

    public String getSPRAD(){
        return sp.getString(SP_RAD, "");
    }

    public String getSPPROFIL(){
        return sp.getString(SP_PROFIL, "");
    }

    public String getSPPROFIL2021(){
        return sp.getString(SP_PROFIL2021, "");
    }

    public String getSPPP(){
        return sp.getString(SP_PP, "");
    }

    /**
     * The primitive result is boxed, so this never returns null; a missing key gives false.
     */
    public Boolean getSPSudahLogin(){
        return sp.getBoolean(SP_SUDAH_LOGIN, false);
    }
}
