/*
 * Collects a member's name, phone, birth date and CI through chained setters and passes them to
 * the MemberInfo constructor in that order.
 */
package com.ixrotia.auth.ata.model;

public class MemberInfoBuilder {

    /** 사용자 이름 */
    private String userName;
    /** 사용자 전화번호 */
    private String phone;
    /** 사용자 생년월일 */
    private String birth;

    /** CI */
    private String CI;

    public MemberInfoBuilder setUserName(String userName) {
        this.userName = userName;
        return this;
    }
    public MemberInfoBuilder setPhone(String phone) {
        this.phone = phone;
        return this;
    }
    public MemberInfoBuilder setBirth(String birth) {
        this.birth = birth;
        return this;
    }
    public MemberInfoBuilder setCI(String ci) {
        this.CI = ci;
        return this;
    }
    /**
     * The fields have no initializer, so any value never set is passed as null.
     */
    public MemberInfo build() {
        return new MemberInfo(this.userName, this.phone, this.birth, this.CI);
    }
}
