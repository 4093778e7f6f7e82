/*
 * Accumulates response fields through chained setters and builds an HAuthResParam from them. Every
 * setter stores its argument and returns the same builder, so calls chain in any order and a later
 * call replaces an earlier one. State stays in the builder after build, so repeated builds give
 * separate objects with equal values.
 */
package com.ixrotia.auth.ata.model;

public class HAuthResParamBuilder {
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

    /** 서명값 */
    private String signValue                       = "";

    /** 인증서 구분 */
    private String certType                        = "";

    /** 디바이스식별자 */
    private String deviceId                        = "";

    /** 블록체인 ID */
    private String bcId                            = "";

    /** 사용자 구분 타입 (00 : CI, 01 : MI) */
    private String userType                        = "";

    /** 응답 코드 */
    private String resCode                         = "";

    /** 오류 코드 */
    private String errCode                         = "";

    public HAuthResParamBuilder setCommandType(String commandType) {
        this.commandType = commandType;
        return this;
    }

    public HAuthResParamBuilder setCustomerType(String customerType) {
        this.customerType = customerType;
        return this;
    }

    public HAuthResParamBuilder setOriDoc(String oriDoc) {
        this.oriDoc = oriDoc;
        return this;
    }

    public HAuthResParamBuilder setSignType(String signType) {
        this.signType = signType;
        return this;
    }

    /**
     * The MemberInfo reference is kept as is, so the built response and the caller hold the same
     * object.
     */
    public HAuthResParamBuilder setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
        return this;
    }

    public HAuthResParamBuilder setSignValue(String signValue) {
        this.signValue = signValue;
        return this;
    }

    public HAuthResParamBuilder setCertType(String certType) {
        this.certType = certType;
        return this;
    }

    public HAuthResParamBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public HAuthResParamBuilder setBcId(String bcId) {
        this.bcId = bcId;
        return this;
    }

    public HAuthResParamBuilder setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    /**
     * Stores the response code as given with no check against any code list, so any string,
     * including null, reaches the built object.
     */
    public HAuthResParamBuilder setResCode(String resCode) {
        this.resCode = resCode;
        return this;
    }

    /**
     * Passes userType tenth and resCode eleventh to match the HAuthResParam constructor. Fields
     * never set arrive as "", or as null for memberInfo. Because most arguments are Strings,
     * reordering them here without changing the constructor would still compile but swap the
     * values.
     */
    public HAuthResParam build() {
        return new HAuthResParam(this.commandType,
                this.customerType,
                this.oriDoc,
                this.signType,
                this.memberInfo,
                this.signValue,
                this.certType,
                this.deviceId,
                this.bcId,
                this.userType,
                this.resCode);
    }

}
