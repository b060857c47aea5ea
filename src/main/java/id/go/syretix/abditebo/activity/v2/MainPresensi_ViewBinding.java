/*
 * Looks up the four CardView buttons and the back ImageView of a MainPresensi screen by id and
 * assigns them to its fields, then sets those fields back to null on unbind. Each binding object
 * can be unbound only once.
 */
package id.go.syretix.abditebo.activity.v2;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class MainPresensi_ViewBinding implements Unbinder {
  private MainPresensi target;

  public MainPresensi_ViewBinding(MainPresensi target) {
    // With no source view given, the lookups search the window's decor view, so the layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MainPresensi_ViewBinding(MainPresensi target, View source) {
    this.target = target;

    target.btnAbsen = Utils.findRequiredViewAsType(source, R.id.btnAbsen, "field 'btnAbsen'", CardView.class);
    target.btnRekap = Utils.findRequiredViewAsType(source, R.id.btnRekap, "field 'btnRekap'", CardView.class);
    target.btnIzin = Utils.findRequiredViewAsType(source, R.id.btnIzin, "field 'btnIzin'", CardView.class);
    target.btnSakit = Utils.findRequiredViewAsType(source, R.id.btnSakit, "field 'btnSakit'", CardView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainPresensi target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAbsen = null;
    target.btnRekap = null;
    target.btnIzin = null;
    target.btnSakit = null;
    target.btnBack = null;
  }
}
