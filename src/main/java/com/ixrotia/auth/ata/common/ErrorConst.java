package com.ixrotia.auth.ata.common;

/**
 * Each code goes with the message of the same number, so add or change them in pairs. 9001-9015
 * mark a missing request field, and 9016-9018 a field whose value is not one of its allowed codes.
 * 9500 marks a failed send, and 1510 and the 25xx codes a mismatch or a certificate state. Codes
 * are strings, so compare them with equals, not as numbers.
 */
public class ErrorConst {
	//클라이언트 요청 오류
    //요청항목 null 처리
    public static final String ERROR_CODE_9001 = "9001";    //Command Type 누락
    public static final String ERROR_MSG_9001 = "Command Type 누락";
    public static final String ERROR_CODE_9002 = "9002";    //고객사 구분코드 누락
    public static final String ERROR_MSG_9002 = "고객사 구분코드 누락";
    public static final String ERROR_CODE_9003 = "9003";    //원문 누락
    public static final String ERROR_MSG_9003 = "원문 누락";
    public static final String ERROR_CODE_9004 = "9004";    //서명 유형 코드 누락
    public static final String ERROR_MSG_9004 = "서명 유형 코드 누락";
    public static final String ERROR_CODE_9005 = "9005";    //사용자 구분 타입 누락
    public static final String ERROR_MSG_9005 = "사용자 구분 타입 누락";
    public static final String ERROR_CODE_9006 = "9006";    //사용자 정보 누락
    public static final String ERROR_MSG_9006= "사용자 정보 누락";
    public static final String ERROR_CODE_9007 = "9007";    //CI 값 누락
    public static final String ERROR_MSG_9007 = "CI 값 누락";
    public static final String ERROR_CODE_9008 = "9008";    //고객 이름 누락
    public static final String ERROR_MSG_9008 = "고객 이름 누락";
    public static final String ERROR_CODE_9009 = "9009";    //고객 전화번호 누락
    public static final String ERROR_MSG_9009 = "고객 전화번호 누락";
    public static final String ERROR_CODE_9010 = "9010";    //고객 생년월일 누락
    public static final String ERROR_MSG_9010 = "고객 생년월일 누락";
    public static final String ERROR_CODE_9011 = "9011";    //서명값 누락
    public static final String ERROR_MSG_9011 = "서명값 누락";
    public static final String ERROR_CODE_9012 = "9012";    //인증수단 누락
    public static final String ERROR_MSG_9012 = "인증수단 누락";
    public static final String ERROR_CODE_9013 = "9013";    //디바이스 식별자 누락
    public static final String ERROR_MSG_9013 = "디바이스 식별자 누락";
    public static final String ERROR_CODE_9014 = "9014";    //BC ID 누락
    public static final String ERROR_MSG_9014 = "BC ID 누락";
    public static final String ERROR_CODE_9015 = "9015";    //응답코드 누락
    public static final String ERROR_MSG_9015 = "응답코드 누락";

    //요청항목 오류
    public static final String ERROR_CODE_9016 = "9016";    //Command Type 에러
    public static final String ERROR_MSG_9016 = "Command Type 에러";
    public static final String ERROR_CODE_9017 = "9017";    //서명유형 코드 에러
    public static final String ERROR_MSG_9017 = "서명유형 코드 에러";
    public static final String ERROR_CODE_9018 = "9018";    //사용자 구분 타입 에러
    public static final String ERROR_MSG_9018 = "사용자 구분 타입 에러";

    /**
     * This sits outside the 9001-9018 request-field block, so it reports the send itself rather
     * than any single field.
     */
    public static final String ERROR_CODE_9500 = "9500";    // 전송 실패
    public static final String ERROR_MSG_9500= "전송 실패";

    /* 요청정보 불일치 처리 결과 */
    public static final String ERROR_CODE_1510 = "1510";    // 사용자 정보 불일치
    public static final String ERROR_MSG_1510= "사용자 정보 불일치";

    public static final String ERROR_CODE_2500 = "2500";    // 인증서 없음
    public static final String ERROR_MSG_2500= "인증서 없음";
    public static final String ERROR_CODE_2502 = "2502";    //블록체인 아이디 조회 실패
    public static final String ERROR_MSG_2502= "블록체인 아이디 조회 실패";
    public static final String ERROR_CODE_2503 = "2503";    //블록체인 아이디 불일치
    public static final String ERROR_MSG_2503= "블록체인 아이디 불일치";
    public static final String ERROR_CODE_2504 = "2504";    //CI 정보 불일치
    public static final String ERROR_MSG_2504= "CI 정보 불일치";
    public static final String ERROR_CODE_2510 = "2510";    // 인증서 만료
    public static final String ERROR_MSG_2510 = "인증서 만료";
    /**
     * The limit of five appears only in this message text. Nothing here counts attempts, so a
     * different limit needs this text changed too.
     */
    public static final String ERROR_CODE_2511 = "2511";    // 인증 5회 오류 초과
    public static final String ERROR_MSG_2511= "인증 5회 오류 초과";
}
