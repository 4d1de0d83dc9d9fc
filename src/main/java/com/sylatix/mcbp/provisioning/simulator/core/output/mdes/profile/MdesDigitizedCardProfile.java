package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import flexjson.JSON;

/**
 * Defines the model of the card profile in MDES CMS-D form.
 */
public class MdesDigitizedCardProfile {

	@JSON(name = "digitizedCardId")
	public String digitizedCardId;

	@JSON(name = "maximumPinTry")
	public int maximumPinTry;

	@JSON(name = "mppLiteModule")
	public MdesMppLiteModule mppLiteModule;

	@JSON(name = "businessLogicModule")
	public MdesBusinessLogicModule businessLogicModule;

	@JSON(name = "cardMetadata")
	public String cardMetadata;
}
