/*
 * Holds ten String values as a mutable bean with one getter and one setter per field. Nothing is
 * validated or converted, so every field stays null until its setter runs, and the getters return
 * exactly what was last stored.
 */
package com.selvatra.mvoting.common;

public class AgencyAuthBean {

    private String certType;
    private String oriDoc;
    private String signValue;
    /**
     * CommandType and CustomerType begin with a capital letter, unlike the other fields, so their
     * accessors use a different spelling from the field itself.
     */
    private String CommandType;
    private String resCode;
    private String userType;
    private String CustomerType;
    private String deviceId;
    private String bcId;
    private String signType;

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public String getOriDoc() {
        return oriDoc;
    }

    public void setOriDoc(String oriDoc) {
        this.oriDoc = oriDoc;
    }

    public String getCommandType() {
        return CommandType;
    }

    public void setCommandType(String commandType) {
        // The field name differs in case from the parameter, so the assignment needs no this.
        // prefix and does not shadow.
        CommandType = commandType;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCustomerType() {
        return CustomerType;
    }

    public void setCustomerType(String customerType) {
        // As with CommandType, the capitalised field and the lowercase parameter are separate
        // names, so the plain assignment writes the field.
        CustomerType = customerType;
    }

    public String getSignValue() {
        return signValue;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
