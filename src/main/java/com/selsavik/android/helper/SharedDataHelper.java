/*
 * Gives one shared instance that screens can ask whether the sticker pack was bought, answered
 * from GeneralHelper's stored flag.
 */
package com.selsavik.android.helper;

import android.content.Context;

public class SharedDataHelper {

    private static final SharedDataHelper instance = new SharedDataHelper();

    public static SharedDataHelper getInstance() {
        return instance;
    }

    public boolean isStickerPackPurchased(Context context) {
        return GeneralHelper.isStickerPurchased(context);
    }
}
