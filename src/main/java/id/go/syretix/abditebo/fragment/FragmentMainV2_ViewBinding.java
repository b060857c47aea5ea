/*
 * Connects FragmentMainV2's @BindView fields to the views of an inflated layout and clears them
 * again. The constructor looks up each id in the source view and casts it to the field's type.
 * Utils.findRequiredViewAsType throws if a view is missing or of another type, so the layout must
 * contain all fourteen ids. unbind sets every field to null and drops the target, and a second
 * call throws.
 */
package id.go.syretix.abditebo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class FragmentMainV2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a repeated unbind is detected.
   */
  private FragmentMainV2 target;

  public FragmentMainV2_ViewBinding(FragmentMainV2 target, View source) {
    this.target = target;

    target.btnAbsensi = Utils.findRequiredViewAsType(source, R.id.btnAbsensi, "field 'btnAbsensi'", CardView.class);
    target.btnSurat = Utils.findRequiredViewAsType(source, R.id.btnSurat, "field 'btnSurat'", CardView.class);
    target.btnSKP = Utils.findRequiredViewAsType(source, R.id.btnSKP, "field 'btnSKP'", CardView.class);
    target.btnArsip = Utils.findRequiredViewAsType(source, R.id.btnArsip, "field 'btnArsip'", CardView.class);
    target.btnLapor = Utils.findRequiredViewAsType(source, R.id.btnLapor, "field 'btnLapor'", CardView.class);
    target.btnMasukanSaran = Utils.findRequiredViewAsType(source, R.id.btnMasukanSaran, "field 'btnMasukanSaran'", CardView.class);
    target.rvBeritaTebo = Utils.findRequiredViewAsType(source, R.id.rvBeritaTebo, "field 'rvBeritaTebo'", RecyclerView.class);
    // The field name differs from the layout id, and swipeToUpdate is the id that must exist in
    // the layout.
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.swipeToUpdate, "field 'pullToRefresh'", SwipeRefreshLayout.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.tvNama = Utils.findRequiredViewAsType(source, R.id.tvNama, "field 'tvNama'", TextView.class);
    target.tvNIP = Utils.findRequiredViewAsType(source, R.id.tvNIP, "field 'tvNIP'", TextView.class);
    target.tvJabatan = Utils.findRequiredViewAsType(source, R.id.tvJabatan, "field 'tvJabatan'", TextView.class);
    target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tvTitleInfo, "field 'tvTitleInfo'", TextView.class);
    target.tvDeskripsiInfo = Utils.findRequiredViewAsType(source, R.id.tvDeskripsiInfo, "field 'tvDeskripsiInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentMainV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null lets the views be garbage-collected while the fragment object
    // lives on.
    target.btnAbsensi = null;
    target.btnSurat = null;
    target.btnSKP = null;
    target.btnArsip = null;
    target.btnLapor = null;
    target.btnMasukanSaran = null;
    target.rvBeritaTebo = null;
    target.pullToRefresh = null;
    target.imgAvatar = null;
    target.tvNama = null;
    target.tvNIP = null;
    target.tvJabatan = null;
    target.tvTitleInfo = null;
    target.tvDeskripsiInfo = null;
  }
}
