package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import flexjson.JSON;

/**
 * Same eight CVM flags as the M/Chip options, emitted under the magstripe block of the business
 * logic module.
 */
public class MdesMagstripeCvmIssuerOptions {

	@JSON(name = "ackAlwaysRequiredIfCurrencyNotProvided")
	public boolean ackAlwaysRequiredIfCurrencyNotProvided;

	@JSON(name = "ackAlwaysRequiredIfCurrencyProvided")
	public boolean ackAlwaysRequiredIfCurrencyProvided;

	@JSON(name = "ackAutomaticallyResetByApplication")
	public boolean ackAutomaticallyResetByApplication;

	@JSON(name = "ackPreEntryAllowed")
	public boolean ackPreEntryAllowed;

	@JSON(name = "pinAlwaysRequiredIfCurrencyNotProvided")
	public boolean pinAlwaysRequiredIfCurrencyNotProvided;

	@JSON(name = "pinAlwaysRequiredIfCurrencyProvided")
	public boolean pinAlwaysRequiredIfCurrencyProvided;

	@JSON(name = "pinAutomaticallyResetByApplication")
	public boolean pinAutomaticallyResetByApplication;

	@JSON(name = "pinPreEntryAllowed")
	public boolean pinPreEntryAllowed;
}
