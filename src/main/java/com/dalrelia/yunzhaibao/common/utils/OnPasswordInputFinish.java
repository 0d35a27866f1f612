package com.dalrelia.yunzhaibao.common.utils;

//支付密码键盘的回调
public interface OnPasswordInputFinish {
    //输入满6位
    void inputFinish();

    //关闭键盘
    void outfo();

    //忘记密码
    void forgetPwd();
}
