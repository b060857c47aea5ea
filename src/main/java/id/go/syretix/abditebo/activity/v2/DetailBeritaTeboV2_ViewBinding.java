/*
 * Binds DetailBeritaTeboV2's four view fields to their layout views by id and clears them on
 * unbind. The one-argument constructor looks the views up in the activity window's decor view.
 * findRequiredViewAsType throws, naming the field, if a view is absent or of another type.
 */
package id.go.syretix.abditebo.activity.v2;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class DetailBeritaTeboV2_ViewBinding implements Unbinder {
    private DetailBeritaTeboV2 target;

    public DetailBeritaTeboV2_ViewBinding(DetailBeritaTeboV2 target) {
        this(target, target.getWindow().getDecorView());
    }

    public DetailBeritaTeboV2_ViewBinding(DetailBeritaTeboV2 target, View source) {
        this.target = target;

        target.wvBeritaTebo = Utils.findRequiredViewAsType(source, R.id.wvBeritaTebo, "field 'wvBeritaTebo'", WebView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvTanggal = Utils.findRequiredViewAsType(source, R.id.tvTanggal, "field 'tvTanggal'", TextView.class);
        target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'pullToRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        DetailBeritaTeboV2 target = this.target;
        // unbind works only once: target is cleared on the first call, so a second call throws
        // instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvBeritaTebo = null;
        target.tvTitle = null;
        target.tvTanggal = null;
        target.pullToRefresh = null;
    }
}
