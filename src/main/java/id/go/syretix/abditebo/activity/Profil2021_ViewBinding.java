/*
 * Butter Knife's binding for Profil2021, which ButterKnife.bind(this) finds by its name. It copies
 * four views from a root view into the activity's fields, and each lookup fails with an error
 * naming the field if the view is missing or of the wrong type. unbind nulls the same fields and
 * drops the target, so calling it a second time throws IllegalStateException.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class Profil2021_ViewBinding implements Unbinder {
  private Profil2021 target;

  public Profil2021_ViewBinding(Profil2021 target) {
    // Uses the window's decor view as the root, so any view set with setContentView can be found.
    this(target, target.getWindow().getDecorView());
  }

  public Profil2021_ViewBinding(Profil2021 target, View source) {
    this.target = target;

    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    target.imgFoto = Utils.findRequiredViewAsType(source, R.id.imgFoto, "field 'imgFoto'", ImageView.class);
    target.rvProfil = Utils.findRequiredViewAsType(source, R.id.rvProfil, "field 'rvProfil'", RecyclerView.class);

    target.cl1 = Utils.findRequiredViewAsType(source, R.id.cl1, "field 'cl1'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    Profil2021 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks this binding as used, which is how a second unbind is
    // detected.
    this.target = null;

    target.btnUpdate = null;
    target.imgFoto = null;
    target.rvProfil = null;
    target.cl1 = null;
  }
}
