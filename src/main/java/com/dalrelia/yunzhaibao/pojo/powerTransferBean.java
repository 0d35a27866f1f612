/*
 * A serializable data holder for one transfer listing: owner and record ids, agreement texts, the
 * lent amount and asking price, debtor and creditor contact details, review state, sale state and
 * ordering. It has only getters and setters, with three int fields given starting values, so a
 * freshly built instance is unreviewed, has sale state 1 and has list order 0. Every field is a
 * primitive or a String, so the whole object can pass through Java serialization.
 */
package com.dalrelia.yunzhaibao.pojo;

import java.io.Serializable;

public class powerTransferBean implements Serializable{
    /**
     * Both ids are primitive longs, so "not set" reads as 0 rather than null.
     */
    private long id;            //id
    private long userId;        //用户Id
    private String powerSn;     //出借信息
    private String powerName;   //出借信息
    private String coverAgreement;      //封面协议
    private String agreement;           //借款协议
    /**
     * amount and transferPrice are binary doubles, so decimal money values may not be exact. For
     * example, 0.1 + 0.2 gives 0.30000000000000004, so round before display or comparison.
     */
    private double amount;              //出借金额
    private double transferPrice;       //转让价格
    /**
     * Stored as text with no enforced format, so comparing two due times needs parsing first.
     */
    private String overdueTime;         //到期时间
    private String debtorName;          //债务人名字
    private String debtorTel;           //债务人手机
    private String debtorIdNum;         //债务人身份证
    private String debtorCity;          //债务人地址
    private String creditorImage;       //债权人头像
    private String creditorName;        //债权人名字
    private String creditorTel;         //债权人手机号
    private String creditorIdNum;       //债权人身份证
    private String creditorCity;        //债权人地址
    /**
     * The setter accepts any int, so values outside 0 to 2 are not rejected here.
     */
    private int isPass = 0;          //是否通过 0：未审核 1：已通过 2:未通过
    /**
     * A new instance starts at 1, not 0, and this class gives the value no other meaning.
     */
    private int saleState = 1; //出售状态
    private String addTime;            //添加时间
    /**
     * Defaults to 0, so records never given an order tie with each other.
     */
    private int listOrder = 0;      //排序
    private String reason;          //理由

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPowerSn() {
        return powerSn;
    }

    public void setPowerSn(String powerSn) {
        this.powerSn = powerSn;
    }

    public String getPowerName() {
        return powerName;
    }

    public void setPowerName(String powerName) {
        this.powerName = powerName;
    }

    public String getCoverAgreement() {
        return coverAgreement;
    }

    public void setCoverAgreement(String coverAgreement) {
        this.coverAgreement = coverAgreement;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getTransferPrice() {
        return transferPrice;
    }

    public void setTransferPrice(double transferPrice) {
        this.transferPrice = transferPrice;
    }

    public String getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(String overdueTime) {
        this.overdueTime = overdueTime;
    }

    public String getDebtorName() {
        return debtorName;
    }

    public void setDebtorName(String debtorName) {
        this.debtorName = debtorName;
    }

    public String getDebtorTel() {
        return debtorTel;
    }

    public void setDebtorTel(String debtorTel) {
        this.debtorTel = debtorTel;
    }

    public String getDebtorIdNum() {
        return debtorIdNum;
    }

    public void setDebtorIdNum(String debtorIdNum) {
        this.debtorIdNum = debtorIdNum;
    }

    public String getDebtorCity() {
        return debtorCity;
    }

    public void setDebtorCity(String debtorCity) {
        this.debtorCity = debtorCity;
    }

    public String getCreditorImage() {
        return creditorImage;
    }

    public void setCreditorImage(String creditorImage) {
        this.creditorImage = creditorImage;
    }

    public String getCreditorName() {
        return creditorName;
    }

    public void setCreditorName(String creditorName) {
        this.creditorName = creditorName;
    }

    public String getCreditorTel() {
        return creditorTel;
    }

    public void setCreditorTel(String creditorTel) {
        this.creditorTel = creditorTel;
    }

    public String getCreditorIdNum() {
        return creditorIdNum;
    }

    public void setCreditorIdNum(String creditorIdNum) {
        this.creditorIdNum = creditorIdNum;
    }

    public String getCreditorCity() {
        return creditorCity;
    }

    public void setCreditorCity(String creditorCity) {
        this.creditorCity = creditorCity;
    }

    public int getIsPass() {
        return isPass;
    }

    /**
     * No range check is done. Whatever int arrives is kept.
     */
    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public int getSaleState() {
        return saleState;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
