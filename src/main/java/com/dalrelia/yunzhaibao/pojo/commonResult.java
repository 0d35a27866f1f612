/*
 * Wraps any reply in its status pair plus an untyped result. Because result is an Object, the
 * caller must know the reply's shape and cast or convert it. A wrong guess fails only at that
 * cast, not when the object is filled.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * A reply whose result the caller reads as its own type.
 */
public class commonResult {

    private String retCode;
    private String retDese;
    private Object result;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetDese() {
        return retDese;
    }

    public void setRetDese(String retDese) {
        this.retDese = retDese;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
