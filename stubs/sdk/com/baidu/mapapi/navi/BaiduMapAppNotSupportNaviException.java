// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: thrown when no maps app
// can take a navigation request.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
