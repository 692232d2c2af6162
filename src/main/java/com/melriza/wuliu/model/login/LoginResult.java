/*
 * Models a login response as an int status code plus a nested ResultBean. ResultBean in turn holds
 * a UserBean with the account's profile and flags, alongside the plate number, safe-pass flag and
 * driver type. All three classes are plain holders whose getters and setters only read and write
 * fields. Reaching a user field therefore goes through getResult() and then getUser(), and either
 * may return null when never set. Unlike the certification classes, none of these types implements
 * Serializable, so writing them with an ObjectOutputStream throws NotSerializableException.
 */
package com.melriza.wuliu.model.login;

public class LoginResult {

    /**
     * Primitive, so an unset status code reads as 0.
     */
    private int statusCode;

    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested type, so it is constructed without an enclosing LoginResult.
     */
    public static class ResultBean {
        private UserBean user;

        private String carno;//车牌

        /**
         * An int rather than a boolean; an unset value reads as 0, which matches the no case in
         * the trailing comment, and nothing rejects values other than 0 or 1.
         */
        private int haveSafePass;//有无安全码,1已有，0没有

        /**
         * Boxed here, so it may be null, while CerInfoBeanResult holds driverType as a primitive
         * that defaults to 0.
         */
        private Integer driverType; //4:货车司机；5：挂车司机；6：车队长；7：车主；8：收货调度；9：风控岗；10：审核岗

        public Integer getDriverType() {
            return driverType;
        }

        public void setDriverType(Integer driverType) {
            this.driverType = driverType;
        }

        public int getHaveSafePass() {
            return haveSafePass;
        }

        public void setHaveSafePass(int haveSafePass) {
            this.haveSafePass = haveSafePass;
        }

        public String getCarno() {
            return carno;
        }

        public void setCarno(String carno) {
            this.carno = carno;
        }

        /**
         * May return null when no user was set, so callers must check before reading user fields.
         */
        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Mixes boxed and primitive fields: id, corpId and userType may be null, while the int and
         * boolean fields default to 0 and false when never set.
         */
        public static class UserBean {

            private Integer id;
            private String loginName;
            private String department;
            private String userName;
            private String userAddress;
            private String fixedPhone;
            /**
             * Kept as a string; no date parsing or format check happens here.
             */
            private String regTime;
            private Integer corpId;
            /**
             * These flags default to false, so an absent value reads the same as an explicit
             * false.
             */
            private boolean allowLogin;
            private boolean binedPhoneFlag;
            private boolean binedEmailFlag;
            private int roleid;
            private String headimg;
            private String wxname;
            private String phone;
            private String email;
            private String qq;
            private String fax;
            private String signimgfile;
            /**
             * An int here, while both certification classes hold sex as a nullable Integer; an
             * unset value reads as 0.
             */
            private int sex;
            private int systemSource;
            /**
             * usertype (int) and userType (Integer) are separate fields whose names differ only in
             * letter case, each with its own accessors, so setting one leaves the other untouched.
             */
            private int usertype;
            private int openType;
            /**
             * roleids is a single string kept apart from the int roleid; nothing here splits it or
             * keeps the two consistent.
             */
            private String roleids;
            private String cername;
            private boolean verifyedFlag;
            private String phonevsid;
            private String erpuid;
            private boolean erpconfiged;
            private String openId;//小程序用户唯一标识
            private Integer userType;
            private String salt;

            public String getSalt() {
                return salt;
            }

            public void setSalt(String salt) {
                this.salt = salt;
            }

            public String getWxname() {
                return wxname;
            }

            public void setWxname(String wxname) {
                this.wxname = wxname;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getDepartment() {
                return department;
            }

            public void setDepartment(String department) {
                this.department = department;
            }

            /**
             * Boolean getters use the is prefix, which under the JavaBeans convention still names
             * the property binedEmailFlag.
             */
            public boolean isBinedEmailFlag() {
                return binedEmailFlag;
            }

            public void setBinedEmailFlag(boolean binedEmailFlag) {
                this.binedEmailFlag = binedEmailFlag;
            }

            public int getSystemSource() {
                return systemSource;
            }

            public void setSystemSource(int systemSource) {
                this.systemSource = systemSource;
            }

            public int getOpenType() {
                return openType;
            }

            public void setOpenType(int openType) {
                this.openType = openType;
            }

            /**
             * Returns null when unset; assigning the result to an int throws NullPointerException
             * in that case.
             */
            public Integer getUserType() {
                return userType;
            }

            public void setUserType(Integer userType) {
                this.userType = userType;
            }

            public String getUserAddress() {
                return userAddress;
            }

            public void setUserAddress(String userAddress) {
                this.userAddress = userAddress;
            }

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getFixedPhone() {
                return fixedPhone;
            }

            public void setFixedPhone(String fixedPhone) {
                this.fixedPhone = fixedPhone;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public boolean isAllowLogin() {
                return allowLogin;
            }

            public void setAllowLogin(boolean allowLogin) {
                this.allowLogin = allowLogin;
            }


            public String getSignimgfile() {
                return signimgfile;
            }

            public void setSignimgfile(String signimgfile) {
                this.signimgfile = signimgfile;
            }

            public String getQq() {
                return qq;
            }

            public void setQq(String qq) {
                this.qq = qq;
            }

            public Integer getCorpId() {
                return corpId;
            }

            public void setCorpId(Integer corpId) {
                this.corpId = corpId;
            }

            public String getLoginName() {
                return loginName;
            }

            public void setLoginName(String loginName) {
                this.loginName = loginName;
            }


            public String getFax() {
                return fax;
            }

            public void setFax(String fax) {
                this.fax = fax;
            }


            public String getRegTime() {
                return regTime;
            }

            public void setRegTime(String regTime) {
                this.regTime = regTime;
            }

            public int getRoleid() {
                return roleid;
            }

            public void setRoleid(int roleid) {
                this.roleid = roleid;
            }

            public String getHeadimg() {
                return headimg;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public boolean isBinedPhoneFlag() {
                return binedPhoneFlag;
            }

            public void setBinedPhoneFlag(boolean binedPhoneFlag) {
                this.binedPhoneFlag = binedPhoneFlag;
            }


            public String getPhonevsid() {
                return phonevsid;
            }

            public void setPhonevsid(String phonevsid) {
                this.phonevsid = phonevsid;
            }

            /**
             * Reads the primitive usertype, not userType, so after only setUserType(3) this still
             * returns 0.
             */
            public int getUsertype() {
                return usertype;
            }

            public void setUsertype(int usertype) {
                this.usertype = usertype;
            }

            public String getRoleids() {
                return roleids;
            }

            public void setRoleids(String roleids) {
                this.roleids = roleids;
            }

            public String getCername() {
                return cername;
            }

            public void setCername(String cername) {
                this.cername = cername;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public boolean isVerifyedFlag() {
                return verifyedFlag;
            }

            public void setVerifyedFlag(boolean verifyedFlag) {
                this.verifyedFlag = verifyedFlag;
            }

            public String getErpuid() {
                return erpuid;
            }

            public void setErpuid(String erpuid) {
                this.erpuid = erpuid;
            }

            public boolean isErpconfiged() {
                return erpconfiged;
            }

            public void setErpconfiged(boolean erpconfiged) {
                this.erpconfiged = erpconfiged;
            }

            /**
             * Returns null until setOpenId is called; no other field is derived from it.
             */
            public String getOpenId() {
                return openId;
            }

            public void setOpenId(String openId) {
                this.openId = openId;
            }
        }
    }
}
