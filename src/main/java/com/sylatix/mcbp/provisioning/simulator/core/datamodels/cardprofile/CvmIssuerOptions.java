/*
 * Holds eight independent booleans for one payment mode, four for acknowledgement and four for
 * PIN, each with a plain getter and setter and no checks between them. Each ack flag has a pin
 * flag with the same suffix. The JSON keys equal the field names and match the keys
 * McbpV1CvmIssuerOptions declares, so values map field for field between the two classes.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

/**
 * The eight CVM flags the issuer sets for one payment mode; every flag is false until set.
 */
public class CvmIssuerOptions {

    /**
     * The IfCurrencyProvided and IfCurrencyNotProvided flags are stored separately, so setting one
     * leaves the other as it was. Both must be set to give the same answer for either case.
     */
    @JSON(name = "ackAlwaysRequiredIfCurrencyNotProvided")
    private boolean ackAlwaysRequiredIfCurrencyNotProvided;

    @JSON(name = "ackAlwaysRequiredIfCurrencyProvided")
    private boolean ackAlwaysRequiredIfCurrencyProvided;

    @JSON(name = "ackAutomaticallyResetByApplication")
    private boolean ackAutomaticallyResetByApplication;

    /**
     * The PreEntryAllowed and AutomaticallyResetByApplication flags are independent of the
     * AlwaysRequired pair, and no setter changes any other field.
     */
    @JSON(name = "ackPreEntryAllowed")
    private boolean ackPreEntryAllowed;

    @JSON(name = "pinAlwaysRequiredIfCurrencyNotProvided")
    private boolean pinAlwaysRequiredIfCurrencyNotProvided;

    @JSON(name = "pinAlwaysRequiredIfCurrencyProvided")
    private boolean pinAlwaysRequiredIfCurrencyProvided;

    @JSON(name = "pinAutomaticallyResetByApplication")
    private boolean pinAutomaticallyResetByApplication;

    @JSON(name = "pinPreEntryAllowed")
    private boolean pinPreEntryAllowed;


    public boolean getAckAlwaysRequiredIfCurrencyNotProvided() {
        return ackAlwaysRequiredIfCurrencyNotProvided;
    }

    /**
     * Setters store the value directly without validation, so any combination of the eight flags
     * can be built, including ones where ack and pin disagree.
     */
    public void setAckAlwaysRequiredIfCurrencyNotProvided(boolean ackAlwaysRequiredIfCurrencyNotProvided) {
        this.ackAlwaysRequiredIfCurrencyNotProvided = ackAlwaysRequiredIfCurrencyNotProvided;
    }

    public boolean getAckAlwaysRequiredIfCurrencyProvided() {
        return ackAlwaysRequiredIfCurrencyProvided;
    }

    public void setAckAlwaysRequiredIfCurrencyProvided(boolean ackAlwaysRequiredIfCurrencyProvided) {
        this.ackAlwaysRequiredIfCurrencyProvided = ackAlwaysRequiredIfCurrencyProvided;
    }

    public boolean getAckAutomaticallyResetByApplication() {
        return ackAutomaticallyResetByApplication;
    }

    public void setAckAutomaticallyResetByApplication(boolean ackAutomaticallyResetByApplication) {
        this.ackAutomaticallyResetByApplication = ackAutomaticallyResetByApplication;
    }

    public boolean getAckPreEntryAllowed() {
        return ackPreEntryAllowed;
    }

    public void setAckPreEntryAllowed(boolean ackPreEntryAllowed) {
        this.ackPreEntryAllowed = ackPreEntryAllowed;
    }

    public boolean getPinAlwaysRequiredIfCurrencyNotProvided() {
        return pinAlwaysRequiredIfCurrencyNotProvided;
    }

    public void setPinAlwaysRequiredIfCurrencyNotProvided(boolean pinAlwaysRequiredIfCurrencyNotProvided) {
        this.pinAlwaysRequiredIfCurrencyNotProvided = pinAlwaysRequiredIfCurrencyNotProvided;
    }

    public boolean getPinAlwaysRequiredIfCurrencyProvided() {
        return pinAlwaysRequiredIfCurrencyProvided;
    }

    public void setPinAlwaysRequiredIfCurrencyProvided(boolean pinAlwaysRequiredIfCurrencyProvided) {
        this.pinAlwaysRequiredIfCurrencyProvided = pinAlwaysRequiredIfCurrencyProvided;
    }

    public boolean getPinAutomaticallyResetByApplication() {
        return pinAutomaticallyResetByApplication;
    }

    public void setPinAutomaticallyResetByApplication(boolean pinAutomaticallyResetByApplication) {
        this.pinAutomaticallyResetByApplication = pinAutomaticallyResetByApplication;
    }

    public boolean getPinPreEntryAllowed() {
        return pinPreEntryAllowed;
    }

    public void setPinPreEntryAllowed(boolean pinPreEntryAllowed) {
        this.pinPreEntryAllowed = pinPreEntryAllowed;
    }
}
