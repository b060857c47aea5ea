/*
 * Holds the five strings of one pengumuman entry, set once in the constructor. The constructor
 * takes them in the order id, judul, ringkasan, isi, tanggal, not the order the fields are
 * declared in, so callers must follow the parameter order.
 */
package id.go.syretix.abditebo.util;

public class pengumumanItem {

    private String judul;
    private String tanggal;
    private String ringkasan;
    private String id;
    private String isi;

    // constructor
    public pengumumanItem(String id, String judul, String ringkasan, String isi, String tanggal) {
        this.judul = judul;
        this.tanggal = tanggal;
        this.ringkasan = ringkasan;
        this.id = id;
        this.isi = isi;
    }


    // getters
    public String getID() {
        return this.id;
    }

    public String getJudul() {
        return this.judul;
    }

    public String getTanggal() {
        return this.tanggal;
    }
    public String getRingkasan() {
        return this.ringkasan;
    }
    public String getIsi() {
        return this.isi;
    }

}
