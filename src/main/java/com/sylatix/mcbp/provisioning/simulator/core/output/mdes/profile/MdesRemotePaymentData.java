package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import flexjson.JSON;

/**
 * Output form of the remote payment data; every field is an empty string when remote payment is
 * off.
 */
public class MdesRemotePaymentData {

	@JSON(name = "track2Equivalent")
	public String track2Equivalent;

	@JSON(name = "pan")
	public String pan;

	@JSON(name = "panSequenceNumber")
	public String panSequenceNumber;

	@JSON(name = "applicationExpiryDate")
	public String applicationExpiryDate;

	@JSON(name = "aip")
	public String aip;

	@JSON(name = "ciacDecline")
	public String ciacDecline;

	@JSON(name = "cvrMaskAnd")
	public String cvrMaskAnd;

	@JSON(name = "issuerApplicationData")
	public String issuerApplicationData;
}
