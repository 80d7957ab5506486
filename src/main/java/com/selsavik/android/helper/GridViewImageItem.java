package com.selsavik.android.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of one photo grid cell.
 */
public class GridViewImageItem extends ImageView {

    public GridViewImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
