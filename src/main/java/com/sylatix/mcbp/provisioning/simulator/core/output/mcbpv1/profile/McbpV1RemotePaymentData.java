package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import flexjson.JSON;

/**
 * Output form of the remote payment data; every field is an empty string when remote payment is
 * off.
 */
public class McbpV1RemotePaymentData {

    @JSON(name="pan")
    public String pan;

    @JSON(name="panSequenceNumber")
    public String panSequenceNumber;

    @JSON(name="applicationExpiryDate")
    public String applicationExpiryDate;

    @JSON(name="track2EquivalentData")
    public String track2EquivalentData;

    @JSON(name="aip")
    public String aip;

    @JSON(name="issuerApplicationData")
    public String issuerApplicationData;

    @JSON(name="cvrMaskAnd")
    public String cvrMaskAnd;

    @JSON(name="ciacDecline")
    public String ciacDecline;
}
