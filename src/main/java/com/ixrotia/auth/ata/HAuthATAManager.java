/*
 * Validates the parameters of an app-to-app authentication request or server response and turns
 * them into a JSON string. Each public method first makes sure the error helper exists. It then
 * tests required fields in a fixed order and returns the error result for the first missing or
 * out-of-range field, so a caller sees at most one problem per call. Only when every check passes
 * does it build the model objects and hand them to the parser. The parser and error helper are
 * created on first use and then shared by all three methods for the life of this instance.
 */
package com.ixrotia.auth.ata;

import com.ixrotia.auth.ata.model.HAuthReqParam;
import com.ixrotia.auth.ata.model.HAuthReqParamBuilder;
import com.ixrotia.auth.ata.model.HAuthResParam;
import com.ixrotia.auth.ata.model.MemberInfo;
import com.ixrotia.auth.ata.model.MemberInfoBuilder;
import com.ixrotia.auth.ata.util.HAuthErrorUtil;
import com.ixrotia.auth.ata.util.HAuthPaser;

/**
 * Ixrotia Auth App To App
 * 
 * 요청/응답 파라미터의 필수 값을 검사하고 JSON 문자열로 만들어 주는 클래스.
 * 검사에 실패하면 에러 코드와 메시지를 리턴한다.
 */

public class HAuthATAManager {


	/**
	 * Stays null until some call gets past its checks to the JSON step, then is reused by every
	 * later call.
	 */
	private HAuthPaser mHAuthPaser;
	/**
	 * Turns a field key such as "CI" or "signTypeError" into the returned error result; each
	 * method creates it before its first check, so it is non-null whenever a check fails.
	 */
	private HAuthErrorUtil mHAuthErrorUtil;

	/**
	 * 인증서 발급 및 로그인 임시 인증서 만들기 위한 파라미터셋 객체
	 * @param commandType. 명령 타입. 00, 01
	 * @param customerType. 2차인증 여부.
	 * @param userType. 등록 타입. 00, 01
	 * @param userID. userType 00이면 CI, 01이면 bcId
	 * @param oriDoc. 전자서명용 원본 데이터.
	 * @param signType. 전자서명 타입. 01, 02
	 * @return JSON 또는 에러 코드와 메시지.
	 */
	public String getHAuthReqParamCertify(String commandType, String customerType, String userType, String userID, String oriDoc, String signType){
		// Always overwritten by one of the two builds below, because by then userType can only be
		// "00" or "01".
		String builderJSON = "";

		// ##### 에러 객체 초기화 ##### //
		if(mHAuthErrorUtil == null){
			mHAuthErrorUtil = new HAuthErrorUtil();
		}

		// ##### 필수 조건 체크 후 JSON 파싱 ##### //
		if(commandType == null || "".equals(commandType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("CommandType");
		} else if(!"00".equals(commandType) && !"01".equals(commandType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("commandTypeError");
		}

		// customerType must be present, but any non-empty value is accepted.
		if(customerType == null || "".equals(customerType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("CustomerType");
		} 

		if(userType == null || "".equals(userType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("userType");
		} else if(!"00".equals(userType) && !"01".equals(userType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("userTypeError");
		}

		// The error key for a missing userID depends on userType: "00" reports CI and "01" reports
		// bcId.
		if("00".equals(userType)){
			if(userID == null || "".equals(userID)){
				return mHAuthErrorUtil.getErrorCodeAndMessage("CI");
			}
		} else if("01".equals(userType)){
			if(userID == null || "".equals(userID)){
				return mHAuthErrorUtil.getErrorCodeAndMessage("bcId");
			}
		}

		if(oriDoc == null || "".equals(oriDoc)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("oriDoc");
		}

		// Like commandType, signType only accepts "01" or "02"; for example "03" yields
		// signTypeError.
		if(signType == null || "".equals(signType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("signType");
		} else if(!"01".equals(signType) && !"02".contentEquals(signType)) {
			return mHAuthErrorUtil.getErrorCodeAndMessage("signTypeError");
		}

		if(mHAuthPaser == null){
			mHAuthPaser = new HAuthPaser();
		}

		MemberInfo memberInfo = null;
		HAuthReqParam mHAuthReqParam = null;
		
		// For userType "00" the ID travels as the CI inside a MemberInfo object; for "01" it is
		// set directly as bcId and no MemberInfo is attached.
		if("00".equals(userType)){
			memberInfo = new MemberInfoBuilder()
							.setCI(userID)
							.build();
			
			mHAuthReqParam = new HAuthReqParamBuilder()
							.setCommandType(commandType)
							.setCustomerType(customerType)
							.setUserType(userType)
							.setMemberInfo(memberInfo)
							.setOriDoc(oriDoc)
							.setSignType(signType)
							.build();

			builderJSON = mHAuthPaser.getToJsonHAuthReqParam(mHAuthReqParam);

		} else if("01".contentEquals(userType)){

			mHAuthReqParam = new HAuthReqParamBuilder()
 						 	.setCommandType(commandType)
							.setCustomerType(customerType)
							.setUserType(userType)
							.setOriDoc(oriDoc)
							.setSignType(signType)
							.setBcId(userID)
							.build();

			builderJSON = mHAuthPaser.getToJsonHAuthReqParam(mHAuthReqParam);
			
		}

		return builderJSON;
	}

	/**
	 * 전자서명 등록 대행 서비스 요청 파라미터 객체.
	 * @param commandType. 명령 타입. 00, 01
	 * @param customerType. 2차인증 여부.
	 * @param userType. 등록 타입. 00, 01
	 * @param UserName. 사용자명.
	 * @param Birth. 사용자 생년월일.
	 * @param Phone. 사용자 휴대전화번호.
	 * @return JSON 또는 에러 코드와 메시지.
	 */
	public String getHAuthReqParamAgencyReg(String commandType, String customerType, String userType, String UserName, String Birth, String Phone){
		String builderJSON = "";

		// ##### 에러 객체 초기화 ##### //
		if(mHAuthErrorUtil == null){
			mHAuthErrorUtil = new HAuthErrorUtil();
		}
		
		// ##### 필수 조건 체크 후 JSON 파싱 ##### //
		if(commandType == null || "".equals(commandType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("CommandType");
		} else if(!"00".equals(commandType) && !"01".equals(commandType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("commandTypeError");
		}
		
		if(customerType == null || "".equals(customerType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("CustomerType");
		} 
		
		// userType is checked here but does not change what is built below; "00" and "01" produce
		// the same request shape.
		if(userType == null || "".equals(userType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("userType");
		} else if(!"00".equals(userType) && !"01".equals(userType)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("userTypeError");
		}
		
		if(UserName == null || "".equals(UserName)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("userName");
		}
		
		if(Birth == null || "".equals(Birth)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("birth");
		}
		
		if(Phone == null || "".equals(Phone)){
			return mHAuthErrorUtil.getErrorCodeAndMessage("phone");
		}
		
		if(mHAuthPaser == null){
			mHAuthPaser = new HAuthPaser();
		}
		
		MemberInfo memberInfo = null;
		HAuthReqParam mHAuthReqParam = null;

		// No oriDoc, signType or bcId is set, so the request carries only the three type codes
		// plus the member's name, phone and birth date.
		memberInfo = new MemberInfoBuilder()
						.setUserName(UserName)
						.setPhone(Phone)
						.setBirth(Birth)
						.build();

		mHAuthReqParam = new HAuthReqParamBuilder()
						.setCommandType(commandType)
						.setCustomerType(customerType)
						.setUserType(userType)
						.setMemberInfo(memberInfo)
						.build();

		builderJSON = mHAuthPaser.getToJsonHAuthReqParam(mHAuthReqParam);
		
		return builderJSON;
	}

	/**
	 * HAuthResParam. 서버 응답값 데이터 저장 객체
	 * @param mHAuthResParam. 서버 응답값.
	 * @return JSON 또는 에러 코드와 메시지. 응답값이 null이면 빈 문자열.
	 */
	public String getHAuthResParam(HAuthResParam mHAuthResParam){
		String builderJSON = "";

		// ##### 에러 객체 초기화 ##### //
		if(mHAuthErrorUtil == null){
			mHAuthErrorUtil = new HAuthErrorUtil();
		}

		// ##### 필수 조건 체크 후 JSON 파싱 ##### //
		if(mHAuthResParam == null){
			return builderJSON;
		}
		
		// Common
		if(mHAuthResParam.getCommandType()== null || "".equals(mHAuthResParam.getCommandType())){
			return mHAuthErrorUtil.getErrorCodeAndMessage("CommandType");
		} else if(!"00".equals(mHAuthResParam.getCommandType()) && !"01".equals(mHAuthResParam.getCommandType())){
			return mHAuthErrorUtil.getErrorCodeAndMessage("commandTypeError");
		}

		if(mHAuthResParam.getCustomerType()== null || "".equals(mHAuthResParam.getCustomerType())){
			return mHAuthErrorUtil.getErrorCodeAndMessage("CustomerType");
		} 

		// The detailed checks below run only when resCode equals "0000"; any other code, such as
		// "9999", goes straight to serialization after these three common checks.
		if(mHAuthResParam.getResCode() == null || "".equals(mHAuthResParam.getResCode())){
			return mHAuthErrorUtil.getErrorCodeAndMessage("resCode");
		}

		// commandType 00 성공 응답 체크
		if("00".equals(mHAuthResParam.getCommandType()) && "0000".equals(mHAuthResParam.getResCode()))
		{
			if(mHAuthResParam.getBcId()== null || "".equals(mHAuthResParam.getBcId())){
				return mHAuthErrorUtil.getErrorCodeAndMessage("bcId");
			}
			
			if(mHAuthResParam.getUserType()== null || "".equals(mHAuthResParam.getUserType())){
				return mHAuthErrorUtil.getErrorCodeAndMessage("userType");
			} else if(!"00".equals(mHAuthResParam.getUserType()) && !"01".equals(mHAuthResParam.getUserType())){
				return mHAuthErrorUtil.getErrorCodeAndMessage("userTypeError");
			}
			
			if(mHAuthResParam.getMemberInfo()== null){
				return mHAuthErrorUtil.getErrorCodeAndMessage("memberInfo");
			}
			
			if(mHAuthResParam.getMemberInfo().getUserName() == null || "".equals(mHAuthResParam.getMemberInfo().getUserName())){
				return mHAuthErrorUtil.getErrorCodeAndMessage("userName");
			}
			
			if(mHAuthResParam.getMemberInfo().getBirth() == null || "".equals(mHAuthResParam.getMemberInfo().getBirth())){
				return mHAuthErrorUtil.getErrorCodeAndMessage("birth");
			}
			
			if(mHAuthResParam.getMemberInfo().getPhone() == null || "".equals(mHAuthResParam.getMemberInfo().getPhone())){
				return mHAuthErrorUtil.getErrorCodeAndMessage("phone");
			}
		} else if("01".equals(mHAuthResParam.getCommandType()) && "0000".equals(mHAuthResParam.getResCode())) {
			// commandType 01 성공 응답 체크
			if(mHAuthResParam.getSignValue() == null || "".equals(mHAuthResParam.getSignValue())){
				return mHAuthErrorUtil.getErrorCodeAndMessage("signValue");
			}
			
			if(mHAuthResParam.getDeviceId()== null || "".equals(mHAuthResParam.getDeviceId())){
				return mHAuthErrorUtil.getErrorCodeAndMessage("deviceId");
			}

			if(mHAuthResParam.getOriDoc()== null || "".equals(mHAuthResParam.getOriDoc())){
				return mHAuthErrorUtil.getErrorCodeAndMessage("oriDoc");
			}

			if(mHAuthResParam.getSignType() == null || "".equals(mHAuthResParam.getSignType())){
				return mHAuthErrorUtil.getErrorCodeAndMessage("signType");
			} else if(!"01".equals(mHAuthResParam.getSignType()) && !"02".contentEquals(mHAuthResParam.getSignType())) {
				return mHAuthErrorUtil.getErrorCodeAndMessage("signTypeError");
			}
			
			// A missing userType, or one other than "00", skips the MemberInfo and CI checks
			// entirely.
			if(mHAuthResParam.getUserType() != null && "00".equals(mHAuthResParam.getUserType())){
				
				if(mHAuthResParam.getMemberInfo()== null){
					return mHAuthErrorUtil.getErrorCodeAndMessage("memberInfo");
				}
				
				if(mHAuthResParam.getMemberInfo().getCI() == null || "".equals(mHAuthResParam.getMemberInfo().getCI())){
					return mHAuthErrorUtil.getErrorCodeAndMessage("CI");
				}
			}
		}
		
		// The parser is only created once validation has passed, so a rejected response never
		// creates it.
		if(mHAuthPaser == null){
			mHAuthPaser = new HAuthPaser();
		}

		builderJSON = mHAuthPaser.getToJsonHAuthResParam(mHAuthResParam);

		return builderJSON;
	}

}
