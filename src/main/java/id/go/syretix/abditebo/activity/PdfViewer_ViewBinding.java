/*
 * Binds PdfViewer's progress bar and PDF view from a source view and nulls both fields on unbind.
 * The one-argument constructor searches the activity's decor view, so it must run after the layout
 * is set.
 */
package id.go.syretix.abditebo.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pdfview.PDFView;

import id.go.syretix.abditebo.R;

public class PdfViewer_ViewBinding implements Unbinder {
  private PdfViewer target;

  public PdfViewer_ViewBinding(PdfViewer target) {
    this(target, target.getWindow().getDecorView());
  }

  public PdfViewer_ViewBinding(PdfViewer target, View source) {
    this.target = target;

    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.pdfView2 = Utils.findRequiredViewAsType(source, R.id.pdfView2, "field 'pdfView2'", PDFView.class);
  }

  @Override
  public void unbind() {
    PdfViewer target = this.target;
    // A second unbind throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb = null;
    target.pdfView2 = null;
  }
}
