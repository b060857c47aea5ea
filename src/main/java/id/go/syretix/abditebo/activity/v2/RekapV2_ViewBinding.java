/*
 * Binds the RekapV2 activity's view fields to views in its layout, and later clears them again.
 * The one-argument constructor searches from the window's decor view, and the two-argument
 * constructor searches from any given root. Each field is filled with
 * Utils.findRequiredViewAsType, which fails at bind time if the id is missing or the view has the
 * wrong type. unbind nulls every field and may be called only once per binding.
 */
package id.go.syretix.abditebo.activity.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class RekapV2_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value marks this binding as already
   * cleared.
   */
  private RekapV2 target;

  public RekapV2_ViewBinding(RekapV2 target) {
    // The lookup starts at the decor view, so the activity's content view must be set before this
    // runs, or the required lookups below will not find their ids.
    this(target, target.getWindow().getDecorView());
  }

  public RekapV2_ViewBinding(RekapV2 target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class.
    // The quoted text names the field in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    // Two field names differ from their ids: pullToRefresh is bound to swipeToUpdate and
    // recyclerView to rvPresensi. A rename on either side must keep these pairs matched.
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.swipeToUpdate, "field 'pullToRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvPresensi, "field 'recyclerView'", RecyclerView.class);
    // From here on, each TextView field is bound to the id of the same name.
    target.tvJHK = Utils.findRequiredViewAsType(source, R.id.tvJHK, "field 'tvJHK'", TextView.class);
    target.tvJMK = Utils.findRequiredViewAsType(source, R.id.tvJMK, "field 'tvJMK'", TextView.class);
    target.tvSakit = Utils.findRequiredViewAsType(source, R.id.tvSakit, "field 'tvSakit'", TextView.class);
    target.tvTK = Utils.findRequiredViewAsType(source, R.id.tvTK, "field 'tvTK'", TextView.class);
    target.tvIzin = Utils.findRequiredViewAsType(source, R.id.tvIzin, "field 'tvIzin'", TextView.class);
    target.tvDinas = Utils.findRequiredViewAsType(source, R.id.tvDinas, "field 'tvDinas'", TextView.class);
    target.tvCTN = Utils.findRequiredViewAsType(source, R.id.tvCTN, "field 'tvCTN'", TextView.class);
    target.tvCLTN = Utils.findRequiredViewAsType(source, R.id.tvCLTN, "field 'tvCLTN'", TextView.class);
    target.tvDST = Utils.findRequiredViewAsType(source, R.id.tvDST, "field 'tvDST'", TextView.class);
    target.tvPCKT = Utils.findRequiredViewAsType(source, R.id.tvPCKT, "field 'tvPCKT'", TextView.class);
    target.tvTL1 = Utils.findRequiredViewAsType(source, R.id.tvTL1, "field 'tvTL1'", TextView.class);
    target.tvTL2 = Utils.findRequiredViewAsType(source, R.id.tvTL2, "field 'tvTL2'", TextView.class);
    target.tvTL3 = Utils.findRequiredViewAsType(source, R.id.tvTL3, "field 'tvTL3'", TextView.class);
    target.tvTL4 = Utils.findRequiredViewAsType(source, R.id.tvTL4, "field 'tvTL4'", TextView.class);
    target.tvPSW1 = Utils.findRequiredViewAsType(source, R.id.tvPSW1, "field 'tvPSW1'", TextView.class);
    target.tvPSW2 = Utils.findRequiredViewAsType(source, R.id.tvPSW2, "field 'tvPSW2'", TextView.class);
    target.tvPSW3 = Utils.findRequiredViewAsType(source, R.id.tvPSW3, "field 'tvPSW3'", TextView.class);
    target.tvPSW4 = Utils.findRequiredViewAsType(source, R.id.tvPSW4, "field 'tvPSW4'", TextView.class);
    target.tvHUTRI1 = Utils.findRequiredViewAsType(source, R.id.tvHUTRI1, "field 'tvHUTRI1'", TextView.class);
    target.tvHUTRI2 = Utils.findRequiredViewAsType(source, R.id.tvHUTRI2, "field 'tvHUTRI2'", TextView.class);
    target.tvTUAS = Utils.findRequiredViewAsType(source, R.id.tvTUAS, "field 'tvTUAS'", TextView.class);
    target.tvTKSCB = Utils.findRequiredViewAsType(source, R.id.tvTKSCB, "field 'tvTKSCB'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are released. A
    // second call therefore sees null and throws instead of clearing twice.
    RekapV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views once the binding is
    // released.
    target.tvTitle = null;
    target.btnBack = null;
    target.pullToRefresh = null;
    target.recyclerView = null;
    target.tvJHK = null;
    target.tvJMK = null;
    target.tvSakit = null;
    target.tvTK = null;
    target.tvIzin = null;
    target.tvDinas = null;
    target.tvCTN = null;
    target.tvCLTN = null;
    target.tvDST = null;
    target.tvPCKT = null;
    target.tvTL1 = null;
    target.tvTL2 = null;
    target.tvTL3 = null;
    target.tvTL4 = null;
    target.tvPSW1 = null;
    target.tvPSW2 = null;
    target.tvPSW3 = null;
    target.tvPSW4 = null;
    target.tvHUTRI1 = null;
    target.tvHUTRI2 = null;
    target.tvTUAS = null;
    target.tvTKSCB = null;
  }
}
