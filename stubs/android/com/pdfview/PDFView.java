/*
 * Stand-in for the PDFView library (com.pdfview, served only by JitPack, which cannot be reached
 * here). PDFView is a renderer, so this is a plain view: it shows the name of the file it is
 * given instead of its pages.
 */
package com.pdfview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;

public class PDFView extends AppCompatTextView {

    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFView fromFile(File file) {
        this.file = file;
        return this;
    }

    public void show() {
        setText(file.getName());
    }
}
