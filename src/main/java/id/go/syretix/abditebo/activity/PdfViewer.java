/*
 * Shows a PDF from a URL passed in the launching intent. It binds the progress bar and the PDF
 * view, shows the bar, then asks FileLoader to fetch the file into the "PDFFile" directory. In the
 * asynchronous callback it either hands the downloaded file to the PDF view or shows the error
 * text in a toast, and it hides the bar in both cases.
 */
package id.go.syretix.abditebo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;
import com.pdfview.PDFView;

import id.go.syretix.abditebo.R;

import java.io.File;

public class PdfViewer extends AppCompatActivity {
    Context mContext;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.pdfView2)
    PDFView pdfView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        getSupportActionBar().hide();
        // Binding must come before the first use of pb below, since the bound fields stay null
        // until then.
        ButterKnife.bind(this);
        mContext = this;
        // The address is read from the intent extra keyed "url".
        final String url = getIntent().getStringExtra("url");
        pb.setVisibility(View.VISIBLE);
        FileLoader.with(this)
                .load(url)
                .fromDirectory("PDFFile", 4)
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                        PdfViewer.this.pb.setVisibility(View.GONE);
                        File pdfFile = response.getBody();
                        // The view renders the local file that FileLoader returned, not the remote
                        // URL.
                        pdfView2.fromFile(pdfFile).show();
                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        Toast.makeText(mContext,t.getMessage(),Toast.LENGTH_LONG).show();
                        pb.setVisibility(View.GONE);
                    }
                });
    }

}
