/*
 * Holds only the status pair of a reply. Its accessors start with a capital Get and Set, so a
 * binder looking for get and set bean accessors will not find them.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * The status part of a reply: retCode and retDese.
 */
public class jsonResult {

    private String RetCode;
    private String RetDese;

    public String GetRetCode() {
        return RetCode;
    }

    public void SetRetCode(String retCode) {
        RetCode = retCode;
    }

    public String GetRetDese() {
        return RetDese;
    }

    public void SetRetDese(String retDese) {
        RetDese = retDese;
    }
}
