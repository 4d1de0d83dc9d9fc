/*
 * Groups three nested objects for risk management, contactless payment and remote payment.
 * flexjson writes them as child objects under the annotated keys.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

/**
 * The MPP Lite module: card risk management, contactless and remote payment data.
 */
public class MppLiteModule {

    @JSON(name = "cardRiskManagementData")
    private CardRiskManagementData cardRiskManagementData;

    @JSON(name = "contactlessPaymentData")
    private ContactlessPaymentData contactlessPaymentData;

    @JSON(name = "remotePaymentData")
    private RemotePaymentData remotePaymentData;


    public CardRiskManagementData getCardRiskManagementData() {
        return cardRiskManagementData;
    }

    /**
     * Setters keep the reference they are given, so later changes made through that reference show
     * up in this module. A field never set stays null, and its getter returns null.
     */
    public void setCardRiskManagementData(CardRiskManagementData cardRiskManagementData) {
        this.cardRiskManagementData = cardRiskManagementData;
    }

    public ContactlessPaymentData getContactlessPaymentData() {
        return contactlessPaymentData;
    }

    public void setContactlessPaymentData(ContactlessPaymentData contactlessPaymentData) {
        this.contactlessPaymentData = contactlessPaymentData;
    }

    public RemotePaymentData getRemotePaymentData() {
        return remotePaymentData;
    }

    public void setRemotePaymentData(RemotePaymentData remotePaymentData) {
        this.remotePaymentData = remotePaymentData;
    }
}
