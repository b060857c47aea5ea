/*
 * Binds the nine ProfilActivity view fields to their views in the layout and clears them on
 * unbind. The one-argument constructor searches from the window's decor view. Each lookup is
 * required, so a missing id or a view of the wrong type throws with the field name in the message.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class ProfilActivity_ViewBinding implements Unbinder {
  private ProfilActivity target;

  public ProfilActivity_ViewBinding(ProfilActivity target) {
    // The decor view must already hold the content, so this runs after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ProfilActivity_ViewBinding(ProfilActivity target, View source) {
    this.target = target;

    target.txtNama = Utils.findRequiredViewAsType(source, R.id.txtNama, "field 'txtNama'", TextView.class);
    target.txtNIP = Utils.findRequiredViewAsType(source, R.id.txtNIP, "field 'txtNIP'", TextView.class);
    target.txtTGL = Utils.findRequiredViewAsType(source, R.id.txtTGL, "field 'txtTGL'", TextView.class);
    target.txtAgama = Utils.findRequiredViewAsType(source, R.id.txtAgama, "field 'txtAgama'", TextView.class);
    target.txtGolongan = Utils.findRequiredViewAsType(source, R.id.txtGolongan, "field 'txtGolongan'", TextView.class);
    target.txtTMTGolongan = Utils.findRequiredViewAsType(source, R.id.txtTMTGolongan, "field 'txtTMTGolongan'", TextView.class);
    target.txtJabatan = Utils.findRequiredViewAsType(source, R.id.txtJabatan, "field 'txtJabatan'", TextView.class);
    target.txtTMTJabatan = Utils.findRequiredViewAsType(source, R.id.txtTMTJabatan, "field 'txtTMTJabatan'", TextView.class);
    target.imgFoto = Utils.findRequiredViewAsType(source, R.id.imgFoto, "field 'imgFoto'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfilActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before it clears the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNama = null;
    target.txtNIP = null;
    target.txtTGL = null;
    target.txtAgama = null;
    target.txtGolongan = null;
    target.txtTMTGolongan = null;
    target.txtJabatan = null;
    target.txtTMTJabatan = null;
    target.imgFoto = null;
  }
}
