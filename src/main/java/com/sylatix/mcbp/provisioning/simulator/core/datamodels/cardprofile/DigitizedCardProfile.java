/*
 * Top-level card profile bean that flexjson maps to JSON. It holds the card id, flags for
 * contactless and remote payment, a maximum PIN try count, card metadata, and nested MppLiteModule
 * and BusinessLogicModule objects. Two members are left out of JSON: the
 * mobilePinInitialConfiguration flag, which starts as true, and getCardId, which returns
 * digitizedCardId again. The card id is upper-cased when set, while cardMetadata is stored as
 * given.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

public class DigitizedCardProfile {

    @JSON(name = "contactlessSupported")
    private boolean contactlessSupported;

    /**
     * The Java field is remotePaymentSupported but the JSON key is remoteSupported, so renaming
     * the field does not change the mapped key.
     */
    @JSON(name = "remoteSupported")
    private boolean remotePaymentSupported;

    @JSON(name = "mppLiteModule")
    private MppLiteModule mppLiteModule;

    @JSON(name = "businessLogicModule")
    private BusinessLogicModule businessLogicModule;

    @JSON(name = "digitizedCardId")
    private String digitizedCardId;

    /**
     * Starts at 0 until set, and the setter accepts any int without a range check.
     */
    @JSON(name = "maximumPinTry")
    private int maximumPinTry = 0;

    /**
     * Excluded from JSON through include = false, so it is true on a newly built object unless
     * code sets it.
     */
    @JSON(include = false)
    private boolean mobilePinInitialConfiguration = true;

    @JSON(name = "cardMetadata")
    private String cardMetadata;

    /**
     * Sets both payment flags to false. The other fields keep their declared defaults: 0 PIN
     * tries, mobile PIN initial configuration true, and null references.
     */
    public DigitizedCardProfile()
    {
        this.contactlessSupported = false;
        this.remotePaymentSupported = false;
    }

    public boolean isMobilePinInitialConfiguration() {
        return mobilePinInitialConfiguration;
    }

    public void setMobilePinInitialConfiguration(boolean mobilePinInitialConfiguration) {
        this.mobilePinInitialConfiguration = mobilePinInitialConfiguration;
    }

    public int getMaximumPinTry() {
        return maximumPinTry;
    }

    public void setMaximumPinTry(int maximumPinTry) {
        this.maximumPinTry = maximumPinTry;
    }

    public boolean getRemotePaymentSupported() {
        return remotePaymentSupported;
    }

    public void setRemotePaymentSupported(boolean remotePaymentSupported) {
        this.remotePaymentSupported = remotePaymentSupported;
    }

    public boolean getContactlessSupported() {
        return contactlessSupported;
    }

    public void setContactlessSupported(boolean contactlessSupported) {
        this.contactlessSupported = contactlessSupported;
    }

    public MppLiteModule getMppLiteModule() {
        return mppLiteModule;
    }

    public void setMppLiteModule(MppLiteModule mppLiteModule) {
        this.mppLiteModule = mppLiteModule;
    }

    public BusinessLogicModule getBusinessLogicModule() {
        return businessLogicModule;
    }

    public void setBusinessLogicModule(BusinessLogicModule businessLogicModule) {
        this.businessLogicModule = businessLogicModule;
    }

    public String getDigitizedCardId() {
        return digitizedCardId;
    }

    public void setDigitizedCardId(String digitizedCardId) {
        // Upper-cases the id, so "ab12" is stored as "AB12", and a null argument throws
        // NullPointerException.
        this.digitizedCardId = digitizedCardId.toUpperCase();
    }

    public String getCardMetadata() {
        return cardMetadata;
    }

    public void setCardMetadata(String cardMetadata) {
        this.cardMetadata = cardMetadata;
    }

    /**
     * Excluded from JSON so the id is not emitted again under a separate key. It returns the same
     * upper-cased value as getDigitizedCardId.
     */
    @JSON(include = false)
    public String getCardId() {
        return this.digitizedCardId;
    }
}
