package id.go.syretix.abditebo.util;

/**
 * One profile row: a group header (title set, the rest empty) or a field row (empty title, its
 * subtitle, value, variable name and editable flag).
 */
public class Profil2021Item {

    private String title;
    private String subTitle;
    private String isi;
    private boolean update;
    private String var;
    private boolean editable;

    public Profil2021Item(String title, String subTitle, String isi, boolean update, String var, boolean editable) {
        this.title = title;
        this.subTitle = subTitle;
        this.isi = isi;
        this.update = update;
        this.var = var;
        this.editable = editable;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getIsi() {
        return this.isi;
    }
}
