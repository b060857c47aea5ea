/*
 * Binds the views of MainSuratActivity's layout to its fields and clears them again. The
 * constructor looks up each of nine view ids in a source view and assigns the typed result to the
 * activity. unbind nulls the same nine fields, so a binding must be created before unbind is
 * called, and unbind may be called only once.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class MainSuratActivity_ViewBinding implements Unbinder {
  private MainSuratActivity target;

  public MainSuratActivity_ViewBinding(MainSuratActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MainSuratActivity_ViewBinding(MainSuratActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, instead of leaving the field null.
    target.txtNama = Utils.findRequiredViewAsType(source, R.id.txtNama, "field 'txtNama'", TextView.class);
    target.txtNIP = Utils.findRequiredViewAsType(source, R.id.txtNIP, "field 'txtNIP'", TextView.class);
    target.txtOPD = Utils.findRequiredViewAsType(source, R.id.txtOPD, "field 'txtOPD'", TextView.class);
    target.btnMasuk = Utils.findRequiredViewAsType(source, R.id.btnMasuk, "field 'btnMasuk'", LinearLayout.class);
    target.btnDisposisi = Utils.findRequiredViewAsType(source, R.id.btnDisposisi, "field 'btnDisposisi'", LinearLayout.class);
    target.btnBelumNaik = Utils.findRequiredViewAsType(source, R.id.btnBelumNaik, "field 'btnBelumNaik'", LinearLayout.class);
    target.user_photo = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'user_photo'", ImageView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.rvSuratMasuk = Utils.findRequiredViewAsType(source, R.id.rvSuratMasuk, "field 'rvSuratMasuk'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainSuratActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail the null check above.
    this.target = null;

    target.txtNama = null;
    target.txtNIP = null;
    target.txtOPD = null;
    target.btnMasuk = null;
    target.btnDisposisi = null;
    target.btnBelumNaik = null;
    target.user_photo = null;
    target.pb = null;
    target.rvSuratMasuk = null;
  }
}
