// Stand-in for the Alipay SDK's PayTask, a billing stand-in that answers unpaid: pay() returns at
// once, as when the user leaves the cashier, "resultStatus={6001};memo={...};result={}". Only test
// code may change payStatus ("9000" paid; the result then echoes the order).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The resultStatus every payment is answered with; tests alone may set it. */
    public static volatile String payStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        String status = payStatus;
        String memo = "6001".equals(status) ? "用户取消" : ("9000".equals(status) ? "" : "支付未完成");
        String result = "9000".equals(status) ? payInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
