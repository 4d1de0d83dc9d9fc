/*
 * Data holder for one CMS-D transaction credential; flexjson writes each public field under its
 * @JSON name, with atc as a number and the rest as encrypted strings.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.credentials;

import flexjson.JSON;

public class MdesCmsDTransactionCredential {

	@JSON(name = "atc")
	public int atc;

	@JSON(name = "idn")
	public String idn;

	@JSON(name = "contactlessMdSessionKey")
	public String contactlessMdSessionKey;

	@JSON(name = "contactlessUmdSingleUseKey")
	public String contactlessUmdSingleUseKey;

	@JSON(name = "dsrpMdSessionKey")
	public String dsrpMdSessionKey;

	@JSON(name = "dsrpUmdSingleUseKey")
	public String dsrpUmdSingleUseKey;

}
