/*
 * Displays the first page of the PDF from GeneralHelper.getPDFFile as a bitmap. onStart opens a
 * file descriptor and a PdfRenderer, then renders page 0. onStop closes the open page, the
 * renderer and the descriptor, so the document is reopened at its first page each time the screen
 * becomes visible. The back button and the back label both finish the activity.
 */
package com.selsavik.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavik.android.helper.GeneralHelper;

import java.io.File;
import java.io.IOException;

public class PdfViewerActivity extends Activity {

    private ParcelFileDescriptor mFileDescriptor;

    private PdfRenderer mPdfRenderer;

    private PdfRenderer.Page currentPage;

    private ImageView imageViewPdf;

    private int pageIndex;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        imageViewPdf = (ImageView) findViewById(R.id.pdf_image);
        pageIndex = 0;
        ImageButton backButton = (ImageButton)findViewById(R.id.mBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView backLabel = (TextView)findViewById(R.id.mBackLabel);
        backLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override protected void onStart() {
        super.onStart();
        try {
            // If previewPdf could not open the file, mPdfRenderer is null and showPage throws;
            // this catch logs it and the image view stays empty.
            previewPdf();
            showPage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Close the renderer
        try {
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    private void previewPdf() {

        File pdfFile = GeneralHelper.getPDFFile(this);

        try {
            mFileDescriptor = ParcelFileDescriptor.open(pdfFile,
                    ParcelFileDescriptor.MODE_READ_ONLY);
            if (mFileDescriptor != null) {
                mPdfRenderer = new PdfRenderer(mFileDescriptor);
            }
        } catch (Exception e) {
            Log.d("SelsaVik", e.getLocalizedMessage());
        }
    }

    /**
     * Order matters: PdfRenderer will not close while a page is still open, and the descriptor
     * goes last because the renderer reads from it. Each field is nulled, so a second call does
     * nothing.
     */
    private void closeRenderer() throws IOException {
        if (null != currentPage) {
            currentPage.close();
            currentPage = null;
        }

        if (null != mPdfRenderer) {
            mPdfRenderer.close();
            mPdfRenderer = null;
        }
        if (null != mFileDescriptor) {
            mFileDescriptor.close();
            mFileDescriptor = null;
        }
    }

    /**
     * An index at or past the page count is ignored, so showPage(0) on an empty document does
     * nothing. The bitmap uses the page's size in points at one pixel per point, so a 612 by 792
     * page becomes a 612 by 792 ARGB bitmap.
     */
    private void showPage(int index) {
        if (mPdfRenderer.getPageCount() <= index)
            return;

        // Close the current page before opening another one.
        if (null != currentPage)
            currentPage.close();

        // Open page for rendering
        currentPage = mPdfRenderer.openPage(index);

        // Create a new bitmap and render the page contents into it.
        Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth(),
                currentPage.getHeight(), Bitmap.Config.ARGB_8888);
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        // Show the rendered page
        imageViewPdf.setImageBitmap(bitmap);
        updateUi();
    }

    private void updateUi() {
        int index = currentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();
    }

}
