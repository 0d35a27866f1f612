/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service: the real one hands the
 * order to the Alipay app, which is absent here. It answers unpaid (resultStatus 6001, "cancelled by the
 * user"); only a test's own call to answerNext(...) makes the next payment answer another status (9000 paid,
 * 8000 pending ...).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next pay() answers. */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeStatus() {
        String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        return status;
    }

    /** Blocks like the real call (run it off the main thread) and answers in the SDK's string form. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = takeStatus();
        String result = "9000".equals(status) ? "{\"alipay_trade_app_pay_response\":{\"msg\":\"Success\"},\"orderInfo\":\""
                + orderInfo + "\"}" : "";
        return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "" : "用户中途取消")
                + "};result={" + result + "}";
    }
}
