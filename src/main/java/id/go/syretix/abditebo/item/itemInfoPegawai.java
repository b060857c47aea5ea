package id.go.syretix.abditebo.item;

/**
 * One staff information item: a heading and an image URL, read directly by adapterInfoPegawai.
 */
public class itemInfoPegawai {
    public String judul;
    public String imageUrl;
}
