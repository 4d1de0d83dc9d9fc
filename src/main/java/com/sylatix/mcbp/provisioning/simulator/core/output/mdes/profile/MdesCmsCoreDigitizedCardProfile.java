package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import flexjson.JSON;

/**
 * Defines the model when using flavour C of the card profile.
 */
public class MdesCmsCoreDigitizedCardProfile {

	/**
	 * The profile is nested as is; only iccKek is encrypted, and kekId is passed through as given.
	 */
	@JSON(name = "cardProfile")
	public MdesDigitizedCardProfile cardProfile;

	@JSON(name = "iccKek")
	public String iccKek;

	@JSON(name = "kekId")
	public String kekId;

}
