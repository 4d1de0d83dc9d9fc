/*
 * Holds two card risk management strings copied unchanged from the source profile.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import flexjson.JSON;

public class MdesCardRiskManagementData {

	@JSON(name = "additionalCheckTable")
	public String additionalCheckTable;

	@JSON(name = "crmCountryCode")
	public String crmCountryCode;
}
