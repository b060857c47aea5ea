/*
 * Binds Login2022's button and two input layouts in ButterKnife's generated style. The constructor
 * looks up each view by id and assigns it into the activity, with etPassword taken from the id
 * etPass, and unbind clears the fields.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import id.go.syretix.abditebo.R;

public class Login2022_ViewBinding implements Unbinder {
    private Login2022 target;

    public Login2022_ViewBinding(Login2022 target) {
        // Uses the window's decor view, so setContentView must have run before binding.
        this(target, target.getWindow().getDecorView());
    }

    public Login2022_ViewBinding(Login2022 target, View source) {
        this.target = target;

        // Throws if a view is missing or has another type, naming the field in the message.
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", CardView.class);
        target.etNIP = Utils.findRequiredViewAsType(source, R.id.etNIP, "field 'etNIP'", TextInputLayout.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPass, "field 'etPassword'", TextInputLayout.class);
    }

    @Override
    public void unbind() {
        Login2022 target = this.target;
        // A second unbind throws rather than clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLogin = null;
        target.etNIP = null;
        target.etPassword = null;
    }
}
