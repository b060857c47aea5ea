/*
 * Fills the @BindView fields of a DetailSurat by looking each view id up in a root view, and
 * clears them again on unbind. The one-argument constructor supplies the activity's decor view as
 * that root, and the two-argument constructor does the lookups. unbind nulls the stored target
 * first, so a second call finds it null and throws.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.go.syretix.abditebo.R;

public class DetailSurat_ViewBinding implements Unbinder {
  private DetailSurat target;

  public DetailSurat_ViewBinding(DetailSurat target) {
    // ButterKnife.bind on an activity uses this decor-view form, which finds the views only after
    // setContentView has inflated them.
    this(target, target.getWindow().getDecorView());
  }

  public DetailSurat_ViewBinding(DetailSurat target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field from the description string, when the id is
    // missing or the view has another class. A layout change that drops or retypes any of these
    // views therefore fails at bind time rather than at first use.
    target.tvTanggal = Utils.findRequiredViewAsType(source, R.id.tvTanggal, "field 'tvTanggal'", TextView.class);
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tvIndex, "field 'tvIndex'", TextView.class);
    target.tvNomor = Utils.findRequiredViewAsType(source, R.id.tvNomor, "field 'tvNomor'", TextView.class);
    target.tvDari = Utils.findRequiredViewAsType(source, R.id.tvDari, "field 'tvDari'", TextView.class);
    target.tvTanggalSurat = Utils.findRequiredViewAsType(source, R.id.tvTanggalSurat, "field 'tvTanggalSurat'", TextView.class);
    target.tvTanggalMasuk = Utils.findRequiredViewAsType(source, R.id.tvTanggalMasuk, "field 'tvTanggalMasuk'", TextView.class);
    target.tvPerihal = Utils.findRequiredViewAsType(source, R.id.tvPerihal, "field 'tvPerihal'", TextView.class);
    target.tvSifat = Utils.findRequiredViewAsType(source, R.id.tvSifat, "field 'tvSifat'", TextView.class);
    target.tvLampiran = Utils.findRequiredViewAsType(source, R.id.tvLampiran, "field 'tvLampiran'", TextView.class);
    target.tvIsi = Utils.findRequiredViewAsType(source, R.id.tvIsi, "field 'tvIsi'", TextView.class);
    target.tvv9 = Utils.findRequiredViewAsType(source, R.id.tvv9, "field 'tvv9'", TextView.class);
    target.tvv10 = Utils.findRequiredViewAsType(source, R.id.tvv10, "field 'tvv10'", TextView.class);
    target.tvIsiDispo = Utils.findRequiredViewAsType(source, R.id.tvIsiDispo, "field 'tvIsiDispo'", TextView.class);
    target.tvv11 = Utils.findRequiredViewAsType(source, R.id.tvv11, "field 'tvv11'", TextView.class);
    target.tvv12 = Utils.findRequiredViewAsType(source, R.id.tvv12, "field 'tvv12'", TextView.class);
    target.txtIsiDispo = Utils.findRequiredViewAsType(source, R.id.txtIsiDispo, "field 'txtIsiDispo'", EditText.class);
    target.btnKirimDispo = Utils.findRequiredViewAsType(source, R.id.btnKirimDispo, "field 'btnKirimDispo'", CardView.class);
    target.btnNaikkanSurat = Utils.findRequiredViewAsType(source, R.id.btnNaikkanSurat, "field 'btnNaikkanSurat'", CardView.class);
    target.btnSelesai = Utils.findRequiredViewAsType(source, R.id.btnSelesai, "field 'btnSelesai'", CardView.class);
    target.rvFile = Utils.findRequiredViewAsType(source, R.id.rvFile, "field 'rvFile'", RecyclerView.class);
    target.rvDispo = Utils.findRequiredViewAsType(source, R.id.rvDispo, "field 'rvDispo'", RecyclerView.class);
    target.rvPenyelesaian = Utils.findRequiredViewAsType(source, R.id.rvPenyelesaian, "field 'rvPenyelesaian'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DetailSurat target = this.target;
    // A null target means unbind already ran; throwing makes a double unbind visible instead of
    // letting it pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to its views, so any view read after
    // unbind is null.
    target.tvTanggal = null;
    target.tvIndex = null;
    target.tvNomor = null;
    target.tvDari = null;
    target.tvTanggalSurat = null;
    target.tvTanggalMasuk = null;
    target.tvPerihal = null;
    target.tvSifat = null;
    target.tvLampiran = null;
    target.tvIsi = null;
    target.tvv9 = null;
    target.tvv10 = null;
    target.tvIsiDispo = null;
    target.tvv11 = null;
    target.tvv12 = null;
    target.txtIsiDispo = null;
    target.btnKirimDispo = null;
    target.btnNaikkanSurat = null;
    target.btnSelesai = null;
    target.rvFile = null;
    target.rvDispo = null;
    target.rvPenyelesaian = null;
  }
}
