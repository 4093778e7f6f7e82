package com.ixrotia.auth.ata.common;

/**
 * ATA 상수 관리 인터페이스
 */
public interface Const {
    
    /** Command Type **/
    String COMMAND_TYPE     = "CommandType";

    /** 조회 Command Type **/
    String COMMAND_TYPE_00  = "00";

    /** 전자서명 Command Type **/
    String COMMAND_TYPE_01  = "01";

    /** 고객사 구분코드 **/
    String CUSTOMER_TYPE    = "CustomerType";

    /** 사용자 구분코드(CI) **/
    String USER_TYPE_CI     = "00";

    /** 사용자 구분코드(MI) **/
    String USER_TYPE_MI     = "01";

    /** 원문 **/
    String ORI_DOC          = "oriDoc";

    /** 단건 서명유형 코드 **/
    String SIGN_TYPE_SINGLE = "01";

    /** 다건 서명유형 코드 **/
    String SIGN_TYPE_MULTI = "02";

    /** 서명유형 코드 **/
    String SIGN_TYPE        = "signType";

    /** 사용자 정보 **/
    String MEMBER_INFO      = "memberInfo";

    /** 사용자 정보 - 고객 이름 **/
    String USER_NAME        = "userName";

    /** 사용자 정보 - 전화번호 **/
    String PHONE            = "phone";

    /** 사용자 정보 - 생년월일 **/
    String BIRTH            = "birth";

    /** 사용자 정보 - CI **/
    String CI               = "CI";

    /** 사용자 구분 **/
    String USER_TYPE        = "userType";

    /** 전자서명값 **/
    String SIGN_VALUE       = "signValue";

    /** 인증서 구분 **/
    String CERT_TYPE        = "certType";

    /** 디바이스 식별자 **/
    String DEVICE_ID        = "deviceId";

    /** BC ID **/
    String BC_ID            = "bcId";

    /** 응답 코드 **/
    String RES_CODE         = "resCode";

    /** 오류 코드 **/
    String ERR_CODE         = "errCode";

    /** 오류 메세지 **/
    String ERR_MSG          = "errMsg";

    /** 사용자 정보 오류 **/
    String MEMBER_INFO_ERROR           = "memberInfoError";

    /** 인증서 폐기 **/
    String CERTIFICATE_TERMINATION        = "certificateTermination";

    /** 인증 수단 최대 오류 초과 **/
    String CERTIFICATE_ERROR_COUNT_OVER   = "certivicateErrorCountOver";

    /** 검색된 사용자 인증서 없음 **/
    String NO_CERTIFICATE               = "noCertificate";

    /** CI 오류 **/
    String CI_ERROR         = "ciError";

    /** 블록체인 지갑 아이디 오류 **/
    String BCID_ERROR       = "bcidError";

    /** 블록체인 지갑 아이디 조회 실패 **/
    String BCID_SEARCH_FAIL = "bcidSearchFail";

    /** CommandType 오류 **/
    String COMMANDTYPE_ERROR    = "commandTypeError";

    /** 서명유형 코드 오류 **/
    String SIGN_TYPE_ERROR      = "signTypeError";

    /** 사용자 구분 타입 오류 **/
    String USER_TYPE_ERROR      = "userTypeError";

    /** 응답코드 거래 실패 **/
    String TRANS_FAIL       = "transFail";
    
    /**
     * Four-digit code, the same width as the codes in ErrorConst but outside every range used
     * there (1xxx, 2xxx, 9xxx). Fields of an interface are implicitly public static final. Several
     * codes here share a value: "00" and "01" serve command, user and sign type alike. So compare
     * a field only against the constant of its own group, never against another group's.
     */
    String SUCCESS = "0000";
}
