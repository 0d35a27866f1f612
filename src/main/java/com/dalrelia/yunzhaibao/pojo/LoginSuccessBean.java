/*
 * Holds the login reply in the shape of its JSON: a status pair, retCode and retDese, at the top
 * and a nested ResultBean with the user's record. Every field is a String with a plain getter and
 * setter, so numbers such as balance or user_status arrive as text and any arithmetic or
 * comparison is left to the reader. A binder that matches bean properties by getter and setter
 * name finds these fields only when the reply keys are spelled the same way, underscores included.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * Reply of /Index/login: the status and the logged-in user.
 */
public class LoginSuccessBean {

    /**
     * Kept as a String, so a status check compares text, as the screens below do with "200", not a
     * number.
     */
    private String retCode;
    private String retDese;
    /**
     * Stays null until setResult is called, so check retCode before reading the user record.
     */
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static, so it can be created without an outer LoginSuccessBean instance, which a binder
     * building it by reflection needs.
     */
    public static class ResultBean {

        private String id;
        private String user_login;
        /**
         * The session token. The screens below read a token from the "yzblogin" preferences and
         * send it with every POST.
         */
        private String token;
        private String user_nicename;
        private String user_email;
        private String avatar;
        private String true_name;
        private String id_number;
        private String user_status;
        private String user_type;
        /**
         * Held as text, so parse it before any arithmetic; an empty string will not parse as a
         * number.
         */
        private String balance;
        private String merchant_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_login() {
            return user_login;
        }

        public void setUser_login(String user_login) {
            this.user_login = user_login;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUser_nicename() {
            return user_nicename;
        }

        public void setUser_nicename(String user_nicename) {
            this.user_nicename = user_nicename;
        }

        public String getUser_email() {
            return user_email;
        }

        public void setUser_email(String user_email) {
            this.user_email = user_email;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getTrue_name() {
            return true_name;
        }

        public void setTrue_name(String true_name) {
            this.true_name = true_name;
        }

        public String getId_number() {
            return id_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        public String getUser_status() {
            return user_status;
        }

        public void setUser_status(String user_status) {
            this.user_status = user_status;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }
    }
}
