/*
 * Holds three strings, jabatan, tanggal and isi, fixed at construction and exposed only through
 * getters.
 */
package id.go.syretix.abditebo.util;

public class penyelesaianItem {
    private String jabatan;
    private String tanggal;
    private String isi;

    public penyelesaianItem(String jabatan, String tanggal, String isi) {

        this.jabatan = jabatan;
        this.tanggal = tanggal;
        this.isi = isi;
    }

    public String getJabatan() {
        return jabatan;
    }
    public String getTanggal() {
        return tanggal;
    }
    public String getIsi() {
        return isi;
    }

}
