/*
 * Holds the five CRT key components, each encrypted by MdesCardProfileTranscoder; their JSON names
 * drop the Value suffix.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import flexjson.JSON;

public class MdesIccPrivateKeyCrtComponents {

	@JSON(name = "p")
	public String pValue;

	@JSON(name = "q")
	public String qValue;

	@JSON(name = "dp")
	public String dpValue;

	@JSON(name = "dq")
	public String dqValue;

	@JSON(name = "u")
	public String uValue;
}
