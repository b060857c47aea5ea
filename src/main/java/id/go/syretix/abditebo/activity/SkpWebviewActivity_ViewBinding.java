/*
 * Binds SkpWebviewActivity's back button, refresh layout and WebView, and clears them on unbind.
 * Each lookup is required, so a missing id or a view of the wrong type throws with the field name.
 * The one-argument form searches from the window's decor view.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class SkpWebviewActivity_ViewBinding implements Unbinder {
  private SkpWebviewActivity target;

  public SkpWebviewActivity_ViewBinding(SkpWebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SkpWebviewActivity_ViewBinding(SkpWebviewActivity target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    // The field pullToRefresh is bound to the view whose id is swipeRefresh.
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'pullToRefresh'", SwipeRefreshLayout.class);
    target.webSKP = Utils.findRequiredViewAsType(source, R.id.wv_skp, "field 'webSKP'", WebView.class);
  }

  @Override
  public void unbind() {
    SkpWebviewActivity target = this.target;
    // A second unbind throws, because target is set to null first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.pullToRefresh = null;
    target.webSKP = null;
  }
}
