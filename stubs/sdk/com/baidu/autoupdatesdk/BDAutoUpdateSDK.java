// Stand-in for the Baidu auto-update SDK's BDAutoUpdateSDK: the stand-in update service never has
// a newer version, so a check ends at once, on the main thread, with nothing to offer.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

    public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckComplete();
            }
        });
    }
}
