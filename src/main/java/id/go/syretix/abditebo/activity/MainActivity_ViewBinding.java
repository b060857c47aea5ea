/*
 * ButterKnife binding for MainActivity: the constructor looks up each annotated view by id and
 * assigns it to the matching field, and unbind sets each of those fields back to null. The
 * one-argument constructor searches the activity's decor view, which is why setContentView has to
 * run before binding.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // and its message names the field given here.
    target.txtNama = Utils.findRequiredViewAsType(source, R.id.txtNama, "field 'txtNama'", TextView.class);
    target.txtNIP = Utils.findRequiredViewAsType(source, R.id.txtNIP, "field 'txtNIP'", TextView.class);
    target.txtOPD = Utils.findRequiredViewAsType(source, R.id.txtOPD, "field 'txtOPD'", TextView.class);
    target.btnPengumuman = Utils.findRequiredViewAsType(source, R.id.btnPengumuman, "field 'btnPengumuman'", CardView.class);
    // The btnProfil id is bound to the field named btnLihatProfil.
    target.btnLihatProfil = Utils.findRequiredViewAsType(source, R.id.btnProfil, "field 'btnLihatProfil'", CardView.class);
    target.btnPresensi = Utils.findRequiredViewAsType(source, R.id.btnPresensi, "field 'btnPresensi'", CardView.class);
    target.btnSKP = Utils.findRequiredViewAsType(source, R.id.btnSKP, "field 'btnSKP'", CardView.class);
    target.btnSurat = Utils.findRequiredViewAsType(source, R.id.btnSurat, "field 'btnSurat'", CardView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.btnInfo, "field 'btnInfo'", CardView.class);
    target.btnTentang = Utils.findRequiredViewAsType(source, R.id.btnTentang, "field 'btnTentang'", ImageView.class);
    target.user_photo = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'user_photo'", ImageView.class);
    target.cl1 = Utils.findRequiredViewAsType(source, R.id.cl1, "field 'cl1'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // unbind works once: the target is cleared first, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNama = null;
    target.txtNIP = null;
    target.txtOPD = null;
    target.btnPengumuman = null;
    target.btnLihatProfil = null;
    target.btnPresensi = null;
    target.btnSKP = null;
    target.btnSurat = null;
    target.btnInfo = null;
    target.btnTentang = null;
    target.user_photo = null;
    target.cl1 = null;
  }
}
