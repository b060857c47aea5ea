/*
 * Looks up each of MainPresensiActivity's eight bound view fields by layout id and assigns it;
 * unbind sets all of them back to null.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class MainPresensiActivity_ViewBinding implements Unbinder {
  private MainPresensiActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public MainPresensiActivity_ViewBinding(MainPresensiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainPresensiActivity_ViewBinding(MainPresensiActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or the view has another type, and the
    // quoted field name appears in that error.
    target.txtNama = Utils.findRequiredViewAsType(source, R.id.txtNama, "field 'txtNama'", TextView.class);
    target.txtNIP = Utils.findRequiredViewAsType(source, R.id.txtNIP, "field 'txtNIP'", TextView.class);
    target.txtOPD = Utils.findRequiredViewAsType(source, R.id.txtOPD, "field 'txtOPD'", TextView.class);
    target.btnPresensi = Utils.findRequiredViewAsType(source, R.id.btnPresensi, "field 'btnPresensi'", CardView.class);
    target.btnRekapBulanan = Utils.findRequiredViewAsType(source, R.id.btnRekapBulanan, "field 'btnRekapBulanan'", CardView.class);
    target.user_photo = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'user_photo'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvPresensi, "field 'recyclerView'", RecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MainPresensiActivity target = this.target;
    // target is cleared to null on the first unbind, so a second call is rejected with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNama = null;
    target.txtNIP = null;
    target.txtOPD = null;
    target.btnPresensi = null;
    target.btnRekapBulanan = null;
    target.user_photo = null;
    target.recyclerView = null;
    target.pb = null;
  }
}
