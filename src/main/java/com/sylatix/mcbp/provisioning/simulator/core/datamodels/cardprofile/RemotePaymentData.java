/*
 * Holds the remote-payment section of a card profile as a flexjson-mapped bean of eight strings,
 * running from the pan and expiry date to the aip. Every setter except setPan upper-cases its
 * argument, so a null argument throws NullPointerException in those setters. The pan is stored
 * exactly as given.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

/**
 * Data required for Online Transactions
 */


public class RemotePaymentData {

	@JSON(name = "pan")
    private String pan;

    @JSON(name = "issuerApplicationData")
    private String issuerApplicationData;

    @JSON(name = "cvrMaskAnd")
    private String cvrMaskAnd;

    @JSON(name = "applicationExpiryDate")
    private String applicationExpiryDate;

    /**
     * The field is named track2EquivalentData but its JSON key is track2Equivalent, so the JSON
     * key and the Java property name differ.
     */
    @JSON(name = "track2Equivalent")
    private String track2EquivalentData;

    @JSON(name = "panSequenceNumber")
    private String panSequenceNumber;

    @JSON(name = "ciacDecline")
    private String ciacDecline;

    @JSON(name = "aip")
    private String aip;


    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        // Unlike every other setter in this class, this one does no case conversion, so null and
        // mixed-case values are kept unchanged.
        this.pan = pan;
    }

    public String getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public void setIssuerApplicationData(String issuerApplicationData) {
        this.issuerApplicationData = issuerApplicationData.toUpperCase();
    }

    public String getCvrMaskAnd() {
        return cvrMaskAnd;
    }

    public void setCvrMaskAnd(String cvrMaskAnd) {
        this.cvrMaskAnd = cvrMaskAnd.toUpperCase();
    }

    public String getApplicationExpiryDate() {
        return applicationExpiryDate;
    }

    public void setApplicationExpiryDate(String applicationExpiryDate) {
        // Upper-casing leaves digits untouched, so an all-digit value is stored exactly as passed.
        this.applicationExpiryDate = applicationExpiryDate.toUpperCase();
    }

    public String getTrack2EquivalentData() {
        return track2EquivalentData;
    }

    public void setTrack2EquivalentData(String track2EquivalentData) {
        // For example, "1234d5678" is stored as "1234D5678", because only letters change case.
        this.track2EquivalentData = track2EquivalentData.toUpperCase();
    }

    public String getPanSequenceNumber() {
        return panSequenceNumber;
    }

    public void setPanSequenceNumber(String panSequenceNumber) {
        // Upper-cased like the other non-pan strings, so a null argument throws
        // NullPointerException here too.
        this.panSequenceNumber = panSequenceNumber.toUpperCase();
    }

    public String getCiacDecline() {
        return ciacDecline;
    }

    public void setCiacDecline(String ciacDecline) {
        this.ciacDecline = ciacDecline.toUpperCase();
    }

    public String getAip() {
        return aip;
    }

    public void setAip(String aip) {
        this.aip = aip.toUpperCase();
    }
}
