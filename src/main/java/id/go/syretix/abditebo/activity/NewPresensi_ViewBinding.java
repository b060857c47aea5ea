package id.go.syretix.abditebo.activity;

import android.view.TextureView;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

/**
 * Binding for NewPresensi. It has the same life as the other bindings: fields are filled once and
 * unbound once.
 */
public class NewPresensi_ViewBinding implements Unbinder {
  private NewPresensi target;

  public NewPresensi_ViewBinding(NewPresensi target) {
    // Searches the decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public NewPresensi_ViewBinding(NewPresensi target, View source) {
    this.target = target;

    // The field name and the layout id differ (ttv1). Renaming either side must keep this pairing.
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.ttv1, "field 'mTextureView'", TextureView.class);
    target.btnKirim = Utils.findRequiredViewAsType(source, R.id.btnKirim, "field 'btnKirim'", CardView.class);
    target.tc1 = Utils.findRequiredViewAsType(source, R.id.tc1, "field 'tc1'", TextClock.class);
    target.tvRadius = Utils.findRequiredViewAsType(source, R.id.tvRadius, "field 'tvRadius'", TextView.class);
    target.tvJarak = Utils.findRequiredViewAsType(source, R.id.tvJarak, "field 'tvJarak'", TextView.class);
    target.tvKategori = Utils.findRequiredViewAsType(source, R.id.tvKategori, "field 'tvKategori'", TextView.class);
    target.tvJamDatang = Utils.findRequiredViewAsType(source, R.id.tvJamDatang, "field 'tvJamDatang'", TextView.class);
    target.tvJamPulang = Utils.findRequiredViewAsType(source, R.id.tvJamPulang, "field 'tvJamPulang'", TextView.class);
    // txtHasil is bound to the view with id hasil, not to an id matching its own name.
    target.txtHasil = Utils.findRequiredViewAsType(source, R.id.hasil, "field 'txtHasil'", TextView.class);
    target.cl1 = Utils.findRequiredViewAsType(source, R.id.cl1, "field 'cl1'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    NewPresensi target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the fields makes any later unbind call throw.
    this.target = null;

    target.mTextureView = null;
    target.btnKirim = null;
    target.tc1 = null;
    target.tvRadius = null;
    target.tvJarak = null;
    target.tvKategori = null;
    target.tvJamDatang = null;
    target.tvJamPulang = null;
    target.txtHasil = null;
    target.cl1 = null;
  }
}
