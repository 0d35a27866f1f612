/*
 * Splits the raw result on semicolons and keeps the resultStatus, result and memo values without
 * their key and braces. A field missing from the string stays null, and a null or empty string
 * leaves all three null.
 */
package com.dalrelia.yunzhaibao.alipay;

import android.text.TextUtils;

//解析支付宝返回的结果: resultStatus={..};memo={..};result={..}
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = gatValue(resultParam, "result");
            } else if (resultParam.startsWith("memo={")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    private String gatValue(String content, String key) {
        // Skips the key plus "={", hence length + 2, and stops before the last brace; e.g.
        // memo={ok} gives ok.
        return content.substring(key.length() + 2, content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
