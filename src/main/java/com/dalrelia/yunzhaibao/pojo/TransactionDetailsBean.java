/*
 * Holds one row of a money statement as five text values: a title, a type, a total, a time and a
 * status. Each has a plain getter and setter, and nothing is converted, so Total must be parsed
 * before any sum.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * One row of a money statement (power, balance, cash or P2P details).
 */
public class TransactionDetailsBean {

    /**
     * The field names start with a capital letter. The setters assign them without this., which
     * works because each parameter differs from its field in case.
     */
    private String Ttitle;
    private String Ttype;
    private String Total;
    private String Atime;
    private String Detailstatus;

    public String getTtitle() {
        return Ttitle;
    }

    public void setTtitle(String ttitle) {
        Ttitle = ttitle;
    }

    public String getTtype() {
        return Ttype;
    }

    public void setTtype(String ttype) {
        Ttype = ttype;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getAtime() {
        return Atime;
    }

    public void setAtime(String atime) {
        Atime = atime;
    }

    public String getDetailstatus() {
        return Detailstatus;
    }

    public void setDetailstatus(String detailstatus) {
        Detailstatus = detailstatus;
    }
}
