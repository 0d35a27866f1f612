/*
 * Plain data holders with no logic. Every address field is a String, so values such as is_select
 * and express_id are text, and callers must compare or parse them as text.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * Reply of /Order/listAddress: result.list_address holds the user's delivery addresses.
 */
public class AddressListBean {

    /**
     * Static, so it can be created without an AddressListBean instance, as can ListAddressBean.
     */
    public static class ResultBean {

        /**
         * One delivery address; each getter and setter only reads or writes its own field.
         */
        public static class ListAddressBean {

            private String address;
            private String city;
            private String county;
            private String province;
            private String tel;
            private String name;
            /**
             * A String rather than a boolean, so any check on it is a text comparison.
             */
            private String is_select;
            private String express_id;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getCounty() {
                return county;
            }

            public void setCounty(String county) {
                this.county = county;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIs_select() {
                return is_select;
            }

            public void setIs_select(String is_select) {
                this.is_select = is_select;
            }

            public String getExpress_id() {
                return express_id;
            }

            public void setExpress_id(String express_id) {
                this.express_id = express_id;
            }
        }
    }
}
