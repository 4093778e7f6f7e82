/*
 * Gathers request fields through chained setters and hands them to the HAuthReqParam constructor
 * in build. Setters can be called in any order and any number of times, and the last value wins.
 * The builder keeps its state after build, so calling build again yields another request with the
 * same values.
 */
package com.ixrotia.auth.ata.model;

public class HAuthReqParamBuilder {
    /** Command Type (00 : 조회, 01 : 전송) */
    private String commandType                     = "";

    /** 고객사 구분 코드 */
    private String customerType                    = "";

    /** 원문 */
    private String oriDoc                          = "";

    /** 단건/다건 서명 유형 (01 : 단건, 02 : 다건) */
    private String signType                        = "";

    /** 사용자 정보 */
    private MemberInfo memberInfo                  = null;

    /** 사용자 구분 타입 (00 : CI, 01 : MI) */
    private String userType                        = "";

    /** 지갑아이디 bcID */
    private String bcId                            = "";

    public HAuthReqParamBuilder setCommandType(String commandType) {
        this.commandType = commandType;
        return this;
    }

    public HAuthReqParamBuilder setCustomerType(String customerType) {
        this.customerType = customerType;
        return this;
    }

    public HAuthReqParamBuilder setOriDoc(String oriDoc) {
        this.oriDoc = oriDoc;
        return this;
    }

    public HAuthReqParamBuilder setSignType(String signType) {
        this.signType = signType;
        return this;
    }

    public HAuthReqParamBuilder setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
        return this;
    }

    public HAuthReqParamBuilder setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    public HAuthReqParamBuilder setBcId(String bcId) {
        this.bcId = bcId;
        return this;
    }

    /**
     * Anything never set goes through as its default: "" for the strings and null for memberInfo.
     * Arguments follow the constructor's order, and since they are plain Strings, a swap would
     * still compile.
     */
    public HAuthReqParam build() {
        return new HAuthReqParam(this.commandType, this.customerType, this.oriDoc, this.signType, this.memberInfo, this.userType, this.bcId);
    }
}
