/*
 * Binds GantiPassword's four view fields in ButterKnife's generated style. The constructor finds
 * each view by id in a root view and assigns it straight into the activity's field, and unbind
 * sets them back to null.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class GantiPassword_ViewBinding implements Unbinder {
    private GantiPassword target;

    public GantiPassword_ViewBinding(GantiPassword target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public GantiPassword_ViewBinding(GantiPassword target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not the given type;
        // the description string names the field in that error.
        target.btnGantiPassword = Utils.findRequiredViewAsType(source, R.id.btnGantiPassword, "field 'btnGantiPassword'", CardView.class);
        target.txtPassLama = Utils.findRequiredViewAsType(source, R.id.txtPassLama, "field 'txtPassLama'", EditText.class);
        target.txtPassBaru1 = Utils.findRequiredViewAsType(source, R.id.txtPassBaru1, "field 'txtPassBaru1'", EditText.class);
        target.txtPassBaru2 = Utils.findRequiredViewAsType(source, R.id.txtPassBaru2, "field 'txtPassBaru2'", EditText.class);
    }

    @Override
    public void unbind() {
        GantiPassword target = this.target;
        // A second unbind throws instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnGantiPassword = null;
        target.txtPassLama = null;
        target.txtPassBaru1 = null;
        target.txtPassBaru2 = null;
    }
}
