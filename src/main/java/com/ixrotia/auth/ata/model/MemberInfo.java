package com.ixrotia.auth.ata.model;

/**
 * 사용자 정보. Read-only; built by MemberInfoBuilder, and any value never set stays null.
 */
public class MemberInfo {

    /** 사용자 이름 */
    private String userName;
    /** 사용자 전화번호 */
    private String phone;
    /** 사용자 생년월일 */
    private String birth;
    /** CI */
    private String CI;

    public MemberInfo(String userName, String phone, String birth, String CI) {
        this.userName = userName;
        this.phone = phone;
        this.birth = birth;
        this.CI = CI;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getBirth() {
        return birth;
    }

    public String getCI() {
        return CI;
    }
}
