/*
 * Groups the contactless, remote-payment and card risk-management sections that
 * McbpV1CardProfileTranscoder.getMppProfile fills in, written under DC_CP_MPP.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import flexjson.JSON;

public class McbpV1DigitizedCardProfileMpp {

    @JSON(name="contactlessPaymentData")
    public McbpV1ContactlessPaymentData contactlessPaymentData;

    @JSON(name="remotePaymentData")
    public McbpV1RemotePaymentData remotePaymentData;

    @JSON(name="cardRiskManagementData")
    public McbpV1CardRiskManagementData cardRiskManagementData;
}
