/*
 * Holds one goods-detail reply: the status pair and a goodsDetailResult with the goods itself. The
 * result field stays null until setResult is called, so check retCode before reading it.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * Reply of /Index/goodsDetails.
 */
public class goodsDetail {

    private String retCode;
    private String retDese;
    private goodsDetailResult result;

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

    public goodsDetailResult getResult() {
        return result;
    }

    public void setResult(goodsDetailResult result) {
        this.result = result;
    }
}
