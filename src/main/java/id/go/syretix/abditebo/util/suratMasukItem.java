/*
 * Holds the fourteen strings of one surat masuk entry, set once in the constructor and read
 * through getters, with no setters. The constructor takes tanggal_masuk before tanggal_surat,
 * which is the reverse of the order the fields are declared in. Callers must therefore pass the
 * arrival date third and the letter date fourth. Each value is assigned to the field of the same
 * name, so the getters return them correctly.
 */
package id.go.syretix.abditebo.util;

public class suratMasukItem {

    // private variables
    private String id_disposisi, tanggal, tanggal_surat, tanggal_masuk, index, nomor_surat, sifat_surat, perihal, lampiran, nama_asal, alias_asal, id_asal, jenis_asal, isi_surat;

    // constructor
    public suratMasukItem(String id_disposisi,String tanggal, String tanggal_masuk, String tanggal_surat, String index, String nomor_surat, String sifat_surat, String perihal, String lampiran, String nama_asal, String alias_asal, String id_asal, String jenis_asal, String isi_surat) {
        this.id_disposisi = id_disposisi;
        this.tanggal = tanggal;
        // The assignments name the fields explicitly, so the swapped parameter order has no effect
        // on which field holds which date.
        this.tanggal_surat = tanggal_surat;
        this.tanggal_masuk = tanggal_masuk;
        this.index = index;
        this.nomor_surat = nomor_surat;
        this.sifat_surat = sifat_surat;
        this.perihal = perihal;
        this.lampiran = lampiran;
        this.nama_asal = nama_asal;
        this.alias_asal = alias_asal;
        this.id_asal = id_asal;
        this.jenis_asal = jenis_asal;
        this.isi_surat = isi_surat;
    }


    // getters
    public String getIDDisposisi() {
        return this.id_disposisi;
    }

    public String getTanggal() {
        return this.tanggal;
    }

    /**
     * Returns tanggal_surat, the fourth constructor argument.
     */
    public String getTglSurat() {
        return this.tanggal_surat;
    }

    /**
     * Returns tanggal_masuk, the third constructor argument.
     */
    public String getTglMasuk() {
        return this.tanggal_masuk;
    }

    public String getIndex() {
        return this.index;
    }

    public String getNomorSurat() {
        return this.nomor_surat;
    }

    public String getSifatSurat() {
        return this.sifat_surat;
    }

    public String getPerihal() {
        return this.perihal;
    }

    public String getLampiran() {
        return this.lampiran;
    }

    public String getNamaAsal() {
        return this.nama_asal;
    }

    public String getAliasAsal() {
        return this.alias_asal;
    }

    public String getIDAsal() {
        return this.id_asal;
    }

    public String getJenisAsal() {
        return this.jenis_asal;
    }

    /**
     * Returns the isi_surat field, under the shorter name getIsi.
     */
    public String getIsi() {
        return this.isi_surat;
    }
}
