/*
 * Groups card risk management, contactless and remote payment data into one object that flexjson
 * serializes under the annotated JSON keys.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import flexjson.JSON;

public class MdesMppLiteModule {
    public @JSON(name="cardRiskManagementData") MdesCardRiskManagementData cardRiskManagementData;
    public @JSON(name="contactlessPaymentData") MdesContactlessPaymentData contactlessPaymentData;
    /**
     * The Java field name differs from its JSON key; the annotation keeps the key as
     * remotePaymentData.
     */
    public @JSON(name="remotePaymentData") MdesRemotePaymentData mdesRemotePaymentData;
}
