/*
 * Public fields for the contactless data in MDES form, written by flexjson under the annotated
 * keys with no accessors or checks.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import flexjson.JSON;

/**
 * Output form of the contactless payment data; the ICC private key components are encrypted.
 */
public class MdesContactlessPaymentData {

	@JSON(name = "aid")
	public String aid;

	@JSON(name = "ppseFci")
	public String ppseFci;

	@JSON(name = "paymentFci")
	public String paymentFci;

	@JSON(name = "gpoResponse")
	public String gpoResponse;

	/**
	 * A String here, while the McbpV1 form holds the same key as an int.
	 */
	@JSON(name = "cdol1RelatedDataLength")
	public String cdol1RelatedDataLength;

	@JSON(name = "ciacDecline")
	public String ciacDecline;

	@JSON(name = "cvrMaskAnd")
	public String cvrMaskAnd;

	@JSON(name = "issuerApplicationData")
	public String issuerApplicationData;

	/**
	 * One nested object for the key components, where the McbpV1 form uses five flat fields.
	 */
	@JSON(name = "iccPrivateKeyCrtComponents")
	public MdesIccPrivateKeyCrtComponents iccPrivateKeyCrtComponents;

	@JSON(name = "ciacDeclineOnPpms")
	public String ciacDeclineOnPpms;

	@JSON(name = "pinIvCvc3Track2")
	public String pinIvCvc3Track2;

	/**
	 * Records are written as a JSON array in array order.
	 */
	@JSON(name = "records")
	public MdesRecords[] records;

	@JSON(name = "alternateContactlessPaymentData")
	public MdesAlternateContactlessPaymentData alternateContactlessPaymentData;
}
