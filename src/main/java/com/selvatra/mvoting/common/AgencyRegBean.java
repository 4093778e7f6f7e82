/*
 * Holds five String values plus a nested MemberInfoBean as a mutable bean. Callers fill the
 * top-level fields and attach a separately built MemberInfoBean through setMemberInfo. Nothing is
 * validated, so unset fields read as null.
 */
package com.selvatra.mvoting.common;

public class AgencyRegBean {

    private String CommandType;
    private String resCode;
    private String bcId;
    private String userType;
    private String CustomerType;
    /**
     * Null until setMemberInfo is called. The getter returns the same object reference, so changes
     * made through it show up in this bean.
     */
    private MemberInfoBean memberInfo;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getCommandType() {
        return CommandType;
    }

    public void setCommandType(String commandType) {
        // Assigns without this. because the capitalised field name differs from the lowercase
        // parameter.
        CommandType = commandType;
    }

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public String getCustomerType() {
        return CustomerType;
    }

    public void setCustomerType(String customerType) {
        CustomerType = customerType;
    }

    /**
     * Static nested class, so it can be created without an enclosing AgencyRegBean. Its three
     * String fields are unchecked and start as null.
     */
    public static class MemberInfoBean {

        private String userName;
        private String phone;
        private String birth;

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
