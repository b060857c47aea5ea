/*
 * Binds the profile fragment's avatar, name, version and bottom-sheet views, looked up in the
 * given root view, into the fragment's fields, and sets them back to null on unbind.
 */
package id.go.syretix.abditebo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class FragmentProfilV2_ViewBinding implements Unbinder {
  private FragmentProfilV2 target;

  public FragmentProfilV2_ViewBinding(FragmentProfilV2 target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails at once, with the
    // quoted field name in the message.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.tvNama = Utils.findRequiredViewAsType(source, R.id.tvNama, "field 'tvNama'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.bottom_sheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottom_sheet'");
  }

  @Override
  public void unbind() {
    FragmentProfilV2 target = this.target;
    // The target reference is dropped on the first call, so a second unbind fails instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvNama = null;
    target.tvVersion = null;
    target.bottom_sheet = null;
  }
}
