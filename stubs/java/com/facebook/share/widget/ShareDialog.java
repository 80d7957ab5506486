/*
 * Stand-in for the Facebook sharing SDK (a social sign-in service that is not served here). The
 * dialog cannot reach Facebook, so it tells the user what would have been shared.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(SharePhotoContent content, Mode mode) {
        StringBuilder text = new StringBuilder("Facebook is not available here. Photos to share:");
        for (SharePhoto photo : content.getPhotos()) {
            Bitmap bitmap = photo.getBitmap();
            text.append(bitmap == null ? " none" : " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        Toast.makeText(activity, text.toString(), Toast.LENGTH_LONG).show();
    }
}
