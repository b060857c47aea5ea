/*
 * Holds twelve strings for one presensi record, all set in the constructor and read through
 * getters, with no setters. The assignments run in a different order from the parameters, but each
 * value goes to the field of the same name. Both tanggal and date are kept as separate values.
 */
package id.go.syretix.abditebo.util;

public class presensiItem {

    // private variables
    private String tanggal, date;
    /**
     * Most of these fields come in pairs whose names differ only by a final m or p, and each
     * getter returns the field with the matching name.
     */
    private String stm, stp, wm, wp, sm, sp, slm, slp, fotom, fotop;


    // constructor
    public presensiItem(String tanggal, String date, String stm, String stp, String wm, String wp, String sm, String sp, String slm, String slp, String fotom, String fotop) {
        this.tanggal = tanggal;
        this.date = date;
        this.stm = stm;
        this.stp = stp;
        this.wm = wm;
        this.wp = wp;
        this.slm = slm;
        this.slp = slp;
        this.sm = sm;
        this.sp = sp;
        this.fotom = fotom;
        this.fotop = fotop;
    }

    public String getTanggal() {
        return this.tanggal;
    }

    public String getDate() {
        return this.date;
    }

    public String getStm() {
        return this.stm;
    }

    public String getStp() {
        return this.stp;
    }

    public String getWm() {
        return this.wm;
    }

    public String getWp() {
        return this.wp;
    }

    public String getSm() {
        return this.sm;
    }

    public String getSp() {
        return this.sp;
    }

    public String getSlm() {
        return this.slm;
    }

    public String getSlp() {
        return this.slp;
    }

    /**
     * The fotom and fotop fields are read through getFotoM and getFotoP.
     */
    public String getFotoM() {
        return this.fotom;
    }

    public String getFotoP() {
        return this.fotop;
    }
}
