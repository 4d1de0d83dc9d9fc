/*
 * Public fields that flexjson writes under the annotated keys. Ints default to 0 and objects to
 * null.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import flexjson.JSON;

/**
 * Output form of the business logic module; the cardholder validators are written as an array.
 */
public class MdesBusinessLogicModule {

	@JSON(name = "cvmResetTimeout")
	public int cvmResetTimeout;

	@JSON(name = "dualTapResetTimeout")
	public int dualTapResetTimeout;

	@JSON(name = "applicationLifeCycleData")
	public String applicationLifeCycleData;

	@JSON(name = "cardLayoutDescription")
	public String cardLayoutDescription;

	@JSON(name = "securityWord")
	public String securityWord;

	/**
	 * A plain string array here, where the McbpV1 form uses a McbpV1CardholderValidators object.
	 */
	@JSON(name = "cardholderValidators")
	public String[] cardholderValidators;

	@JSON(name = "mChipCvmIssuerOptions")
	public MdesMChipCvmIssuerOptions mChipCvmIssuerOptions;

	/**
	 * MdesMagstripeCvmIssuerOptions extends the M/Chip class, so both blocks carry the same
	 * fields.
	 */
	@JSON(name = "magstripeCvmIssuerOptions")
	public MdesMagstripeCvmIssuerOptions magstripeCvmIssuerOptions;
}
