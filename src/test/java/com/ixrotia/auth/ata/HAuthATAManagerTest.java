/*
 * Checks HAuthATAManager, which turns request arguments or a response object into JSON text:
 * either the built message or an object with errCode and errMsg. The request tests break one
 * argument at a time while the rest stay valid, so each expected code shows which check fires for
 * which field. The response test grows one builder step by step, and each added field moves the
 * failure to the next check until the answer passes.
 */
package com.ixrotia.auth.ata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrotia.auth.ata.model.HAuthResParamBuilder;
import com.ixrotia.auth.ata.model.MemberInfoBuilder;

import org.junit.Test;

/** The request and response checks of the citizen-card exchange, and the JSON they give. */
public class HAuthATAManagerTest {
    /**
     * Every test only calls the manager and reads its output, and JUnit 4 makes a new test
     * instance for each test method anyway.
     */
    private final HAuthATAManager manager = new HAuthATAManager();

    /**
     * Output that is not a JSON object makes getAsJsonObject throw, which fails the test instead
     * of letting a wrong comparison pass.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * The whole answer is the failure message, so a wrong branch shows what the manager actually
     * returned. An answer with no errCode fails with a NullPointerException, because get returns
     * null.
     */
    private static void assertError(String code, String answer) {
        assertEquals(answer, code, json(answer).get("errCode").getAsString());
    }

    @Test
    public void certifyRequestChecksEachField() {
        // The valid baseline is ("01","C","01","BC","doc","01"). A null command type gives 9001,
        // while the unsupported value "02" gives 9016, so a missing value and an unknown value
        // have separate codes.
        assertError("9001", manager.getHAuthReqParamCertify(null, "C", "01", "BC", "doc", "01"));
        assertError("9016", manager.getHAuthReqParamCertify("02", "C", "01", "BC", "doc", "01"));
        assertError("9002", manager.getHAuthReqParamCertify("01", "", "01", "BC", "doc", "01"));
        assertError("9005", manager.getHAuthReqParamCertify("01", "C", null, "BC", "doc", "01"));
        // The third argument accepts "00" and "01", and "03" is rejected with 9018. It also
        // decides how the fourth argument is checked.
        assertError("9018", manager.getHAuthReqParamCertify("01", "C", "03", "BC", "doc", "01"));
        // With "00" the fourth argument is checked as a CI, and empty gives 9007. With "01" it is
        // checked as a bcId, and null gives 9014, so the same position has two codes.
        assertError("9007", manager.getHAuthReqParamCertify("01", "C", "00", "", "doc", "01"));
        assertError("9014", manager.getHAuthReqParamCertify("01", "C", "01", null, "doc", "01"));
        assertError("9003", manager.getHAuthReqParamCertify("01", "C", "01", "BC", "", "01"));
        // The sign type follows the command type's pattern: missing gives 9004 and the unsupported
        // "03" gives 9017.
        assertError("9004", manager.getHAuthReqParamCertify("01", "C", "01", "BC", "doc", null));
        assertError("9017", manager.getHAuthReqParamCertify("01", "C", "01", "BC", "doc", "03"));
        // Besides errCode the error carries errMsg text, and this command-type rejection is
        // checked as a sample.
        assertEquals("Command Type 에러", json(manager.getHAuthReqParamCertify("02", "C", "01", "BC", "doc", "01")).get("errMsg").getAsString());

        // With third argument "00" the value is written under memberInfo.CI, and sign type "02" is
        // accepted and echoed.
        JsonObject byCi = json(manager.getHAuthReqParamCertify("01", "C", "00", "ci-1", "doc", "02"));
        assertEquals("ci-1", byCi.getAsJsonObject("memberInfo").get("CI").getAsString());
        assertEquals("02", byCi.get("signType").getAsString());
        JsonObject byBcId = json(manager.getHAuthReqParamCertify("01", "C", "01", "BC-1", "doc", "01"));
        assertEquals("BC-1", byBcId.get("bcId").getAsString());
        assertEquals("01", byBcId.get("CommandType").getAsString());
        assertEquals("C", byBcId.get("CustomerType").getAsString());
        // With "01" the id goes to top-level bcId, and no memberInfo object is written, not even
        // an empty one.
        assertFalse(byBcId.has("memberInfo"));
    }

    @Test
    public void agencyRegistrationChecksTheMember() {
        // Registration's last three arguments are name, birth and phone, stored in memberInfo as
        // userName, birth and phone. An empty name gives 9008, a null birth 9010 and an empty
        // phone 9009, so both empty and null count as missing here.
        assertError("9008", manager.getHAuthReqParamAgencyReg("00", "C", "00", "", "1", "010"));
        assertError("9010", manager.getHAuthReqParamAgencyReg("00", "C", "00", "Kim", null, "010"));
        assertError("9009", manager.getHAuthReqParamAgencyReg("00", "C", "00", "Kim", "1", ""));
        JsonObject member = json(manager.getHAuthReqParamAgencyReg("00", "C", "00", "Kim", "1", "010")).getAsJsonObject("memberInfo");
        assertEquals("Kim", member.get("userName").getAsString());
        assertEquals("1", member.get("birth").getAsString());
        assertEquals("010", member.get("phone").getAsString());
    }

    @Test
    public void responseChecksDependOnCommand() {
        // A null response gives an empty string instead of error JSON, which is why this line is
        // not passed through json().
        assertEquals("", manager.getHAuthResParam(null));
        // A missing command type gives 9001 even when other fields are set. A command type with no
        // resCode gives 9015.
        assertError("9001", manager.getHAuthResParam(new HAuthResParamBuilder().setCustomerType("C").setResCode("0000").build()));
        assertError("9015", manager.getHAuthResParam(new HAuthResParamBuilder().setCommandType("00").setCustomerType("C").build()));

        // Registration (command "00") with success code "0000". The builder is changed and rebuilt
        // at each step, so each assertion sees all earlier fixes: missing bcId gives 9014, missing
        // memberInfo 9006, and memberInfo without birth gives 9010, the request side's birth code.
        HAuthResParamBuilder registered = new HAuthResParamBuilder().setCommandType("00").setCustomerType("C").setResCode("0000").setUserType("00");
        assertError("9014", manager.getHAuthResParam(registered.build()));
        registered.setBcId("BC-1");
        assertError("9006", manager.getHAuthResParam(registered.build()));
        registered.setMemberInfo(new MemberInfoBuilder().setUserName("Kim").setPhone("010").build());
        assertError("9010", manager.getHAuthResParam(registered.build()));
        // a failed registration carries no member
        assertEquals("2500", json(manager.getHAuthResParam(registered.setResCode("2500").setMemberInfo(null).build())).get("resCode").getAsString());

        // For command "01" the checks fire in this order. Missing signValue or deviceId gives
        // 9011, missing oriDoc 9003, unknown signType "09" 9017. With userType "00", a missing
        // memberInfo gives 9006 and one without a CI gives 9007, the request side's CI code.
        HAuthResParamBuilder signed = new HAuthResParamBuilder().setCommandType("01").setCustomerType("C").setResCode("0000").setSignType("01");
        assertError("9011", manager.getHAuthResParam(signed.build()));
        signed.setSignValue("sig").setDeviceId("dev");
        assertError("9003", manager.getHAuthResParam(signed.build()));
        signed.setOriDoc("doc").setSignType("09");
        assertError("9017", manager.getHAuthResParam(signed.build()));
        signed.setSignType("01").setUserType("00");
        assertError("9006", manager.getHAuthResParam(signed.build()));
        signed.setMemberInfo(new MemberInfoBuilder().build());
        assertError("9007", manager.getHAuthResParam(signed.build()));
        // Once memberInfo has a CI, the response passes and is written back as JSON with signValue
        // and memberInfo.CI kept.
        JsonObject ok = json(manager.getHAuthResParam(signed.setMemberInfo(new MemberInfoBuilder().setCI("ci-1").build()).build()));
        assertEquals("sig", ok.get("signValue").getAsString());
        assertEquals("ci-1", ok.getAsJsonObject("memberInfo").get("CI").getAsString());
    }
}
