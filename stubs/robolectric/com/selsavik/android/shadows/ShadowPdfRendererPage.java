/*
 * Stand-in for a page of the platform's PDF renderer (see ShadowPdfRenderer): its size, and its
 * image drawn into a bitmap.
 */
package com.selsavik.android.shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Unlike the platform page, render here checks neither the bitmap's config nor renderMode, which
 * it ignores, and close does nothing rather than freeing the renderer to open another page.
 */
@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    private ShadowPdfRenderer renderer;
    private int index;

    @Implementation
    protected void __constructor__(PdfRenderer pdfRenderer, int index) {
        this.renderer = Shadow.extract(pdfRenderer);
        this.index = index;
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return renderer.pageSizes.get(index)[0];
    }

    @Implementation
    protected int getHeight() {
        return renderer.pageSizes.get(index)[1];
    }

    /**
     * Scales the page's image to the whole bitmap; the clip and the transform are not applied.
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
        int[] image = renderer.imageRanges.get(index);
        int w = image[0];
        int h = image[1];
        byte[] rgb = new InflaterInputStream(new ByteArrayInputStream(renderer.data, image[2], image[3])).readAllBytes();
        int outW = destination.getWidth();
        int outH = destination.getHeight();
        int[] pixels = new int[outW * outH];
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                int at = 3 * ((y * h / outH) * w + x * w / outW);
                pixels[y * outW + x] = 0xFF000000 | (rgb[at] & 0xFF) << 16 | (rgb[at + 1] & 0xFF) << 8 | (rgb[at + 2] & 0xFF);
            }
        }
        destination.setPixels(pixels, 0, outW, 0, 0, outW, outH);
    }

    @Implementation
    protected void close() {
    }
}
