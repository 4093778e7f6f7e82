/*
 * Carries an authentication response: the request fields echoed back, plus the signature value,
 * certificate type, device id, blockchain id and response code. Values come only through the
 * constructor, normally called by HAuthResParamBuilder, and are read back through getters. There
 * are no setters, so an instance is fixed once built.
 */
package com.ixrotia.auth.ata.model;

public class HAuthResParam {

    /** Command Type (00 : 조회, 01 : 전송) */
    private String CommandType                     = "";

    /** 고객사 구분 코드 */
    private String CustomerType                    = "";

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

    /** 응답 코드 */
    private String resCode                         = "";

    /** 사용자 구분 타입 (00 : CI, 01 : MI) */
    private String userType                        = "";

    /**
     * Ten of the eleven parameters are Strings, so their order matters and a mix-up compiles
     * silently. userType comes tenth and resCode last, matching HAuthResParamBuilder.build. Nulls
     * are stored as given, replacing the "" field defaults.
     */
    public HAuthResParam(String commandType,
                         String customerType,
                         String oriDoc,
                         String signType,
                         MemberInfo memberInfo,
                         String signValue,
                         String certType,
                         String deviceId,
                         String bcId,
                         String userType,
                         String resCode) {
        this.CommandType       = commandType;
        this.CustomerType      = customerType;
        this.oriDoc            = oriDoc;
        this.signType          = signType;
        this.memberInfo        = memberInfo;
        this.signValue         = signValue;
        this.certType          = certType;
        this.deviceId          = deviceId;
        this.bcId              = bcId;
        // resCode is assigned before userType here, though it follows userType in the parameter
        // list. Each line writes a distinct field, so the order of these assignments has no
        // effect.
        this.resCode           = resCode;
        this.userType          = userType;
    }

    public String getCommandType() {
        return CommandType;
    }

    public String getCustomerType() {
        return CustomerType;
    }

    public String getOriDoc() {
        return oriDoc;
    }

    public String getSignType() {
        return signType;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public String getSignValue() {
        return signValue;
    }

    public String getCertType() {
        return certType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBcId() {
        return bcId;
    }

    public String getUserType() {
        return userType;
    }

    public String getResCode() {
        return resCode;
    }
}
