/*
 * Holds three strings for one jadwal entry. The fields are public, so code can change them
 * directly as well as read them through the getters.
 */
package id.go.syretix.abditebo.util;

public class jadwalItem {

    public String nama_pegawai;
    public String nama;
    public String jam;

    /**
     * The arguments are ordered nama, nama_pegawai, jam, which differs from the order the fields
     * are declared in.
     */
    public jadwalItem(String nama, String nama_pegawai, String jam) {

        this.nama = nama;
        this.nama_pegawai = nama_pegawai;
        this.jam = jam;
    }

    public String getNama() {
        return nama;
    }
    public String getPegawai() {
        return nama_pegawai;
    }
    public String getJam() {
        return jam;
    }
}
