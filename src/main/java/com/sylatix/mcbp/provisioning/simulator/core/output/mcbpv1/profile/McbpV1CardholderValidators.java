/*
 * Wraps the cardholder validator string so that flexjson writes it under CVM.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import flexjson.JSON;

public class McbpV1CardholderValidators {

    @JSON(name="CVM")
    public String cvm;
}
