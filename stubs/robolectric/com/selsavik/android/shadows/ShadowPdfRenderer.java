/*
 * Stand-in for the platform's PDF renderer, whose natives Robolectric lacks. It reads back the
 * files that ShadowPdfDocument writes: the page count, each page's size and its image.
 */
package com.selsavik.android.shadows;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Only the page sizes and images that ShadowPdfDocument writes are read, and only the header is
 * checked. Unlike the real renderer, nothing throws when a second page is opened before the first
 * is closed, or when the renderer is used after close.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]");
    private static final Pattern IMAGE = Pattern.compile(
            "/Subtype /Image /Width (\\d+) /Height (\\d+) .*? /Length (\\d+) >>\nstream\n");

    @RealObject
    private PdfRenderer realRenderer;

    byte[] data;
    final List<int[]> pageSizes = new ArrayList<>();
    final List<int[]> imageRanges = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        data = new FileInputStream(input.getFileDescriptor()).readAllBytes();
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        Matcher pages = MEDIA_BOX.matcher(text);
        while (pages.find()) {
            pageSizes.add(new int[] {Integer.parseInt(pages.group(1)), Integer.parseInt(pages.group(2))});
        }
        Matcher images = IMAGE.matcher(text);
        while (images.find()) {
            imageRanges.add(new int[] {Integer.parseInt(images.group(1)), Integer.parseInt(images.group(2)),
                    images.end(), Integer.parseInt(images.group(3))});
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageSizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pageSizes.size()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        data = null;
    }
}
