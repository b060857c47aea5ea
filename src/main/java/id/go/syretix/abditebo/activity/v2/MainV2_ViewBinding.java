/*
 * Assigns the bottom navigation view of a MainV2 activity to its field by id and nulls it on
 * unbind. A second unbind throws IllegalStateException because the target reference is cleared
 * first.
 */
package id.go.syretix.abditebo.activity.v2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.go.syretix.abditebo.R;

public class MainV2_ViewBinding implements Unbinder {
  private MainV2 target;

  public MainV2_ViewBinding(MainV2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainV2_ViewBinding(MainV2 target, View source) {
    this.target = target;

    // Throws if the source has no view with this id.
    target.bottomNav = Utils.findRequiredViewAsType(source, R.id.bottomNav, "field 'bottomNav'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MainV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNav = null;
  }
}
