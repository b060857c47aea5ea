package id.go.syretix.abditebo.util;

/**
 * One news item of the home screen. Every value is a string kept as passed.
 */
public class TeboDalamBeritaItem {

    private String judul;
    private String tanggal;
    private String imageUrl;
    private String url;

    public TeboDalamBeritaItem(String judul, String tanggal, String imageUrl, String url) {
        this.judul = judul;
        this.tanggal = tanggal;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getJudul() {
        return this.judul;
    }

    public String getTanggal() {
        return this.tanggal;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getUrl() {
        return this.url;
    }
}
