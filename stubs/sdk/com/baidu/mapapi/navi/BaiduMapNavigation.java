// Stand-in for the Baidu map SDK's BaiduMapNavigation: navigation is handed to the Baidu Maps app,
// which this stand-in world never has, so every request ends as when the app is absent.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption para, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("no maps app to navigate from "
                + para.startName + " to " + para.endName);
    }
}
