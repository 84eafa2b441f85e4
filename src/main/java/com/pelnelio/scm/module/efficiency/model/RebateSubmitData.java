/*
 * A Serializable record of one rebate submission, made only of private fields with one getter and
 * one setter each, and no other logic. The String fields fall into three address and contact
 * groups: unprefixed, my-prefixed and t-prefixed. Three boolean flags sit among them:
 * isMyMailingAddress, isSubmitted and isThirdPartyPayment. The class never changes a field on its
 * own, so every value is exactly what the last setter stored.
 */
package com.pelnelio.scm.module.efficiency.model;

import java.io.Serializable;

/**
 * Holds rebate form input as plain strings. An empty string, not null, marks an unfilled field.
 * rebateAccountValidationData is the only nullable member. purchasePrice and
 * productDetailsEmbaddedString stay raw text. Written in Java: the form fills it through setters
 * (setCity(..), setMyMailingAddress(true) beside setMyMailingAddress(".."), ...), the repository
 * reads it through properties.
 */
public class RebateSubmitData implements Serializable {
    /**
     * Stays null until setRebateAccountValidationData is called. The getter returns the stored
     * reference itself, so the caller and this record share one validation object.
     */
    private RebateAccountValidationData rebateAccountValidationData = null;
    /**
     * Each String field starts as an empty string. The setters store their argument unchanged,
     * null included, so the empty default lasts only until a setter writes over it.
     */
    private String accuntNumber = "";
    private String customerName = "";
    private String installationAddress = "";
    private String apt = "";
    private String city = "";
    private String state = "";
    private String zip = "";
    private String country = "";
    private String phoneNumber = "";
    private String emailID = "";
    /**
     * Only the attachment's name and type are kept as text; this record holds no file content.
     */
    private String attachmentName = "";
    private String attachmentType = "";
    private String comments = "";
    private String contractorLicenseNo = "";
    private String contractorName = "";
    private String customerId = "";
    private String myCity = "";
    private String myEmail = "";
    private String myMailingAddress = "";
    private String myPhoneNumber = "";
    private String myState = "";
    private String myZip = "";
    /**
     * This flag shares its setter name with myMailingAddress. Java picks the overload by argument
     * type: setMyMailingAddress(true) writes this flag, and setMyMailingAddress("..") writes the
     * text field.
     */
    private boolean isMyMailingAddress = false;
    /**
     * False until setSubmitted(true) is called; nothing in this class sets it.
     */
    private boolean isSubmitted = false;
    private String programId = "";
    /**
     * Kept exactly as entered with no number parsing, so "1,299.00" keeps its comma.
     */
    private String purchasePrice = "";
    private String receiptNumber = "";
    /**
     * The accessors of the t-prefixed fields capitalise the t, as in getTCity and setTCity.
     */
    private String tCity = "";
    private String tEmail = "";
    private String tMailingAddress = "";
    private String tPayeeName = "";
    private String tPayeeType = "";
    private String tPhoneNumber = "";
    private String tState = "";
    private String tZip = "";
    /**
     * Held as one string. Any structure inside it is left to the code that writes and reads it.
     */
    private String productDetailsEmbaddedString = "";
    /**
     * Defaults to false and changes only through setThirdPartyPayment.
     */
    private boolean isThirdPartyPayment = false;

    public RebateAccountValidationData getRebateAccountValidationData() { return rebateAccountValidationData; }
    public void setRebateAccountValidationData(RebateAccountValidationData value) { rebateAccountValidationData = value; }
    public String getAccuntNumber() { return accuntNumber; }
    public void setAccuntNumber(String value) { accuntNumber = value; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String value) { customerName = value; }
    public String getInstallationAddress() { return installationAddress; }
    public void setInstallationAddress(String value) { installationAddress = value; }
    public String getApt() { return apt; }
    public void setApt(String value) { apt = value; }
    public String getCity() { return city; }
    public void setCity(String value) { city = value; }
    public String getState() { return state; }
    public void setState(String value) { state = value; }
    public String getZip() { return zip; }
    public void setZip(String value) { zip = value; }
    public String getCountry() { return country; }
    public void setCountry(String value) { country = value; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String value) { phoneNumber = value; }
    public String getEmailID() { return emailID; }
    public void setEmailID(String value) { emailID = value; }
    public String getAttachmentName() { return attachmentName; }
    public void setAttachmentName(String value) { attachmentName = value; }
    public String getAttachmentType() { return attachmentType; }
    public void setAttachmentType(String value) { attachmentType = value; }
    public String getComments() { return comments; }
    public void setComments(String value) { comments = value; }
    public String getContractorLicenseNo() { return contractorLicenseNo; }
    public void setContractorLicenseNo(String value) { contractorLicenseNo = value; }
    public String getContractorName() { return contractorName; }
    public void setContractorName(String value) { contractorName = value; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String value) { customerId = value; }
    public String getMyCity() { return myCity; }
    public void setMyCity(String value) { myCity = value; }
    public String getMyEmail() { return myEmail; }
    public void setMyEmail(String value) { myEmail = value; }
    public String getMyMailingAddress() { return myMailingAddress; }
    public void setMyMailingAddress(String value) { myMailingAddress = value; }
    public String getMyPhoneNumber() { return myPhoneNumber; }
    public void setMyPhoneNumber(String value) { myPhoneNumber = value; }
    public String getMyState() { return myState; }
    public void setMyState(String value) { myState = value; }
    public String getMyZip() { return myZip; }
    public void setMyZip(String value) { myZip = value; }
    /**
     * Boolean getters keep the "is" form, while their setters drop it, as in setSubmitted and
     * setThirdPartyPayment.
     */
    public boolean isMyMailingAddress() { return isMyMailingAddress; }
    public void setMyMailingAddress(boolean value) { isMyMailingAddress = value; }
    public boolean isSubmitted() { return isSubmitted; }
    public void setSubmitted(boolean value) { isSubmitted = value; }
    public String getProgramId() { return programId; }
    public void setProgramId(String value) { programId = value; }
    public String getPurchasePrice() { return purchasePrice; }
    public void setPurchasePrice(String value) { purchasePrice = value; }
    public String getReceiptNumber() { return receiptNumber; }
    public void setReceiptNumber(String value) { receiptNumber = value; }
    public String getTCity() { return tCity; }
    public void setTCity(String value) { tCity = value; }
    public String getTEmail() { return tEmail; }
    public void setTEmail(String value) { tEmail = value; }
    public String getTMailingAddress() { return tMailingAddress; }
    public void setTMailingAddress(String value) { tMailingAddress = value; }
    public String getTPayeeName() { return tPayeeName; }
    public void setTPayeeName(String value) { tPayeeName = value; }
    public String getTPayeeType() { return tPayeeType; }
    public void setTPayeeType(String value) { tPayeeType = value; }
    public String getTPhoneNumber() { return tPhoneNumber; }
    public void setTPhoneNumber(String value) { tPhoneNumber = value; }
    public String getTState() { return tState; }
    public void setTState(String value) { tState = value; }
    public String getTZip() { return tZip; }
    public void setTZip(String value) { tZip = value; }
    public String getProductDetailsEmbaddedString() { return productDetailsEmbaddedString; }
    public void setProductDetailsEmbaddedString(String value) { productDetailsEmbaddedString = value; }
    public boolean isThirdPartyPayment() { return isThirdPartyPayment; }
    public void setThirdPartyPayment(boolean value) { isThirdPartyPayment = value; }
}
