/*
 * Binds DetailPengumumanV2's title, date and WebView fields to their layout views by id, and nulls
 * them on unbind. Lookups use the window's decor view by default and throw, naming the field, if a
 * view is missing or of the wrong type.
 */
package id.go.syretix.abditebo.activity.v2;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class DetailPengumumanV2_ViewBinding implements Unbinder {

    private DetailPengumumanV2 target;

    public DetailPengumumanV2_ViewBinding(DetailPengumumanV2 target) {
        this(target, target.getWindow().getDecorView());
    }

    public DetailPengumumanV2_ViewBinding(DetailPengumumanV2 target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvTanggal = Utils.findRequiredViewAsType(source, R.id.tvTanggal, "field 'tvTanggal'", TextView.class);
        target.wvPengumuman = Utils.findRequiredViewAsType(source, R.id.wvPengumuman, "field 'wvPengumuman'", WebView.class);
    }

    @Override
    public void unbind() {
        DetailPengumumanV2 target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvTanggal = null;
        target.wvPengumuman = null;
    }
}
