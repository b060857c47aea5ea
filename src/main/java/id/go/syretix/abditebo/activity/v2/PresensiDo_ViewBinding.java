/*
 * Finds each view of a PresensiDo activity by its layout id and stores it in the activity's
 * matching field, and unbind sets those fields back to null.
 */
package id.go.syretix.abditebo.activity.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.util.GraphicOverlay;

public class PresensiDo_ViewBinding implements Unbinder {
  private PresensiDo target;

  @UiThread
  public PresensiDo_ViewBinding(PresensiDo target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PresensiDo_ViewBinding(PresensiDo target, View source) {
    this.target = target;

    target.previewView = Utils.findRequiredViewAsType(source, R.id.previewView, "field 'previewView'", PreviewView.class);
    target.graphicOverlay = Utils.findRequiredViewAsType(source, R.id.graphic_overlay, "field 'graphicOverlay'", GraphicOverlay.class);
    target.ivBitmap = Utils.findRequiredViewAsType(source, R.id.ivBitmap, "field 'ivBitmap'", ImageView.class);
    target.infoAnalyzer = Utils.findRequiredViewAsType(source, R.id.infoAnalyzer, "field 'infoAnalyzer'", TextView.class);
    target.btnKirim = Utils.findRequiredViewAsType(source, R.id.btnKirim, "field 'btnKirim'", CardView.class);
    target.tvNamaJamKerja = Utils.findRequiredViewAsType(source, R.id.tvNamaJamKerja, "field 'tvNamaJamKerja'", TextView.class);
    target.tvWaktuDatang = Utils.findRequiredViewAsType(source, R.id.tvWaktuDatang, "field 'tvWaktuDatang'", TextView.class);
    target.tvWaktuPulang = Utils.findRequiredViewAsType(source, R.id.tvWaktuPulang, "field 'tvWaktuPulang'", TextView.class);
    target.tvRadius = Utils.findRequiredViewAsType(source, R.id.tvRadius, "field 'tvRadius'", TextView.class);
    target.tvJarak = Utils.findRequiredViewAsType(source, R.id.tvJarak, "field 'tvJarak'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
  }

  /**
   * The first call clears target, so a second call throws instead of silently doing nothing;
   * nulling the fields stops the activity from holding the views afterwards.
   */
  @Override
  @CallSuper
  public void unbind() {
    PresensiDo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;
    target.graphicOverlay = null;
    target.ivBitmap = null;
    target.infoAnalyzer = null;
    target.btnKirim = null;
    target.tvNamaJamKerja = null;
    target.tvWaktuDatang = null;
    target.tvWaktuPulang = null;
    target.tvRadius = null;
    target.tvJarak = null;
    target.btnBack = null;
  }
}
