/*
 * Holds a single name string, set once and read through getNama.
 */
package id.go.syretix.abditebo.util;

public class fileItem {

    private String nama;

    public fileItem(String nama){
        this.nama=nama;
    }

    public String getNama(){
        return this.nama;
    }
}
