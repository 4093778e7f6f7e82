/*
 * Holds one authentication request: command type, customer type, original document, single/multi
 * sign type, member info, user type and wallet id. All values arrive through the constructor,
 * usually from HAuthReqParamBuilder, and are read only through getters, so an instance never
 * changes after construction.
 */
package com.ixrotia.auth.ata.model;

public class HAuthReqParam {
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

    /** 사용자 구분 타입 (00 : CI, 01 : MI) */
    private String userType                        = "";

    /** 지갑아이디 bcID */
    private String bcId                            = "";

    /**
     * The constructor overwrites every field initializer, so a null argument is stored as null
     * rather than the empty-string default. The builder supplies "" for anything left unset.
     */
    public HAuthReqParam(String commandType, String customerType, String oriDoc, String signType, MemberInfo memberInfo, String userType, String bcId) {
        this.CommandType    = commandType;
        this.CustomerType   = customerType;
        this.oriDoc         = oriDoc;
        this.signType       = signType;
        this.memberInfo     = memberInfo;
        this.userType       = userType;
        this.bcId           = bcId;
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

    public String getUserType() {
        return userType;
    }

    public String getBcId() {
        return bcId;
    }
}
