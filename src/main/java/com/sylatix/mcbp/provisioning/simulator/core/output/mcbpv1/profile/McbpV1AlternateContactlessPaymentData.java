package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import flexjson.JSON;

/**
 * Output form of the alternate (US Maestro) contactless payment data.
 */
public class McbpV1AlternateContactlessPaymentData {

    @JSON(name="aid")
    public String aid;

    @JSON(name="paymentFci")
    public String paymentFci;

    @JSON(name="gpoResponse")
    public String gpoResponse;

    @JSON(name="ciacDecline")
    public String ciacDecline;

    @JSON(name="cvrMaskAnd")
    public String cvrMaskAnd;
}
