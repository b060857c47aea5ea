/*
 * Holds the five strings of one dispo entry. They are set once in the constructor and can only be
 * read afterwards, because there are no setters.
 */
package id.go.syretix.abditebo.util;

public class dispoItem {

    private String asal;
    private String tujuan;
    private String tanggal;
    private String isi_dispo;
    private String status;

    // constructor
    public dispoItem(String asal, String tujuan, String tanggal, String isi_dispo, String status) {
        this.asal = asal;
        this.tujuan = tujuan;
        this.tanggal = tanggal;
        this.isi_dispo = isi_dispo;
        this.status = status;
    }


    // getters
    public String getAsal() {
        return this.asal;
    }

    public String getTujuan() {
        return this.tujuan;
    }

    public String getTanggal() {
        return this.tanggal;
    }

    /**
     * Exposes the underscore-named field isi_dispo under a camel-case getter name.
     */
    public String getIsiDispo() {
        return this.isi_dispo;
    }

    public String getStatus() {
        return this.status;
    }
}
