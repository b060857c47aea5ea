/*
 * Binds and clears FragmentPengumumanV2's two views. The constructor looks up swipeToUpdate and
 * rvPengumuman and throws if either is missing or of the wrong type. unbind sets both fields to
 * null and throws if it is called twice.
 */
package id.go.syretix.abditebo.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class FragmentPengumumanV2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private FragmentPengumumanV2 target;

  public FragmentPengumumanV2_ViewBinding(FragmentPengumumanV2 target, View source) {
    this.target = target;

    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.swipeToUpdate, "field 'pullToRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvPengumuman, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentPengumumanV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefresh = null;
    target.recyclerView = null;
  }
}
