/*
 * Public fields for the business logic output. flexjson writes the two option objects and the
 * validators as nested objects.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import flexjson.JSON;

/**
 * Output form of the business logic module.
 */
public class McbpV1DigitizedCardProfileBusinessLogic {

    @JSON(name="magstripeCvmIssuerOptions")
    public McbpV1CvmIssuerOptions magstripeCvmIssuerOptions;

    /**
     * The key mChipCVM_IssuerOptions is spelled in a different style from
     * magstripeCvmIssuerOptions. The annotation, not the field name, decides the JSON key.
     */
    @JSON(name="mChipCVM_IssuerOptions")
    public McbpV1CvmIssuerOptions mChipCVM_IssuerOptions;

    @JSON(name="applicationLifeCycleData")
    public String applicationLifeCycleData;

    @JSON(name="cardLayoutDescription")
    public String cardLayoutDescription;

    /**
     * Both timeouts are 0 when not assigned.
     */
    @JSON(name="cvmResetTimeout")
    public int cvmResetTimeout;

    @JSON(name="dualTapResetTimeout")
    public int dualTapResetTimeout;

    @JSON(name="securityWord")
    public String securityWord;

    @JSON(name="cardholderValidators")
    public McbpV1CardholderValidators cardholderValidators;
}
