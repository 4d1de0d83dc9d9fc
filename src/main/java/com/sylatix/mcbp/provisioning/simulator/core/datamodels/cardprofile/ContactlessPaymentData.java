/*
 * Models the contactless-payment section of a card profile as a flexjson-mapped bean. It holds
 * strings, one int length, nested IccPrivateKeyCrtComponents and AlternateContactlessPaymentData
 * objects, and an array of Record entries. Every String setter upper-cases its argument before
 * storing it, so any value read back is upper-case and a null argument throws
 * NullPointerException. Object and array setters store the reference unchanged.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

public class ContactlessPaymentData {

    @JSON(name = "issuerApplicationData")
    private String issuerApplicationData;

    @JSON(name = "iccPrivateKeyCrtComponents")
    private IccPrivateKeyCrtComponents iccPrivateKeyCrtComponents;

    @JSON(name = "gpoResponse")
    private String gpoResponse;

    /**
     * Primitive int, so an unset length reads as 0, and nothing in this class ties it to any other
     * field.
     */
    @JSON(name = "cdol1RelatedDataLength")
    private int cdol1RelatedDataLength;

    @JSON(name = "ciacDecline")
    private String ciacDecline;

    @JSON(name = "ciacDeclineOnPpms")
    private String ciacDeclineOnPpms;

    @JSON(name = "alternateContactlessPaymentData")
    private AlternateContactlessPaymentData alternateContactlessPaymentData;

    @JSON(name = "paymentFci")
    private String paymentFci;

    @JSON(name = "ppseFci")
    private String ppseFci;

    @JSON(name = "cvrMaskAnd")
    private String cvrMaskAnd;

    @JSON(name = "aid")
    private String aid;

    @JSON(name = "pinIvCvc3Track2")
    private String pinIvCvc3Track2;

    /**
     * Null until set. Once set, it is the caller's own array rather than a copy, and element order
     * is kept as given.
     */
    @JSON(name = "records")
    private Record[] records;


    public String getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public void setIssuerApplicationData(String issuerApplicationData) {
        // For example, "0a1b" becomes "0A1B". Digits are unchanged, so only letter case can differ
        // from the input.
        this.issuerApplicationData = issuerApplicationData.toUpperCase();
    }

    public String getGpoResponse() {
        return gpoResponse;
    }

    public void setGpoResponse(String gpoResponse) {
        this.gpoResponse = gpoResponse.toUpperCase();
    }

    public int getCdol1RelatedDataLength() {
        return cdol1RelatedDataLength;
    }

    public void setCdol1RelatedDataLength(int cdol1RelatedDataLength) {
        this.cdol1RelatedDataLength = cdol1RelatedDataLength;
    }

    public String getCiacDecline() {
        return ciacDecline;
    }

    public void setCiacDecline(String ciacDecline) {
        this.ciacDecline = ciacDecline.toUpperCase();
    }

    public String getCiacDeclineOnPpms() {
        return ciacDeclineOnPpms;
    }

    public void setCiacDeclineOnPpms(String ciacDeclineOnPpms) {
        this.ciacDeclineOnPpms = ciacDeclineOnPpms.toUpperCase();
    }

    public AlternateContactlessPaymentData getAlternateContactlessPaymentData() {
        return alternateContactlessPaymentData;
    }

    public void setAlternateContactlessPaymentData(AlternateContactlessPaymentData alternateContactlessPaymentData) {
        this.alternateContactlessPaymentData = alternateContactlessPaymentData;
    }

    public String getPaymentFci() {
        return paymentFci;
    }

    public void setPaymentFci(String paymentFci) {
        this.paymentFci = paymentFci.toUpperCase();
    }

    public String getPpseFci() {
        return ppseFci;
    }

    public void setPpseFci(String ppseFci) {
        this.ppseFci = ppseFci.toUpperCase();
    }

    public String getCvrMaskAnd() {
        return cvrMaskAnd;
    }

    public void setCvrMaskAnd(String cvrMaskAnd) {
        this.cvrMaskAnd = cvrMaskAnd.toUpperCase();
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        // The aid is upper-cased like the other strings, so a comparison against a lower-case
        // value will not match unless it ignores case.
        this.aid = aid.toUpperCase();
    }

    public String getPinIvCvc3Track2() {
        return pinIvCvc3Track2;
    }

    public void setPinIvCvc3Track2(String pinIvCvc3Track2) {
        this.pinIvCvc3Track2 = pinIvCvc3Track2.toUpperCase();
    }

    public Record[] getRecords() {
        return records;
    }

    public void setRecords(Record[] records) {
        // Assigns the array reference directly, so replacing elements in the passed array
        // afterwards changes what getRecords returns.
        this.records = records;
    }

    public IccPrivateKeyCrtComponents getIccPrivateKeyCrtComponents() {
        return iccPrivateKeyCrtComponents;
    }

    public void setIccPrivateKeyCrtComponents(IccPrivateKeyCrtComponents iccPrivateKeyCrtComponents) {
        // Stored by reference with no conversion, unlike the String setters above.
        this.iccPrivateKeyCrtComponents = iccPrivateKeyCrtComponents;
    }


}
