/*
 * Links ProfilV2's back button, refresh layout and list fields to the views with ids btnBack,
 * swipeToUpdate and rvProfil, and sets them to null on unbind. The one-argument constructor looks
 * up the views under the activity window's decor view. findRequiredViewAsType fails if a view is
 * missing or has another type. unbind works once; a second call throws IllegalStateException.
 */
package id.go.syretix.abditebo.activity.v2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class ProfilV2_ViewBinding implements Unbinder {
  private ProfilV2 target;

  public ProfilV2_ViewBinding(ProfilV2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfilV2_ViewBinding(ProfilV2 target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.swipeToUpdate, "field 'pullToRefresh'", SwipeRefreshLayout.class);
    target.rvProfil = Utils.findRequiredViewAsType(source, R.id.rvProfil, "field 'rvProfil'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfilV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.pullToRefresh = null;
    target.rvProfil = null;
  }
}
