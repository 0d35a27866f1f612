/*
 * OkGo string callback that passes only the response body to requestOk on success; onError is left
 * to StringCallback's own handling.
 */
package com.dalrelia.yunzhaibao.common.utils;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public abstract class StrCallback extends StringCallback {

    public abstract void requestOk(String s);

    @Override
    public void onSuccess(Response<String> response) {
        requestOk(response.body());
    }
}
