/*
 * Binds Tentang's txtTentang field to its view, looking it up from the decor view by default, and
 * clears it on unbind. The lookup is required, so a missing id or a non-TextView view throws.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class Tentang_ViewBinding implements Unbinder {
  private Tentang target;

  public Tentang_ViewBinding(Tentang target) {
    this(target, target.getWindow().getDecorView());
  }

  public Tentang_ViewBinding(Tentang target, View source) {
    this.target = target;

    target.txtTentang = Utils.findRequiredViewAsType(source, R.id.txtTentang, "field 'txtTentang'", TextView.class);
  }

  @Override
  public void unbind() {
    Tentang target = this.target;
    // A second unbind throws, because target is set to null before the field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTentang = null;
  }
}
