/*
 * Top-level output object of a version-one card profile, filled by
 * McbpV1CardProfileTranscoder.toJson: the MPP and business-logic sections, the LDE and MK strings,
 * the card identifier, and the remote-payment and contactless support flags.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import flexjson.JSON;

public class McbpV1DigitizedCardProfile {

    @JSON(name="DC_CP_MPP")
    public McbpV1DigitizedCardProfileMpp digitizedCardProfileMpp;

    @JSON(name="DC_CP_LDE")
    public String digitizedCardProfileLde;

    @JSON(name="DC_CP_MK")
    public String digitizedCardProfileMk;

    @JSON(name="DC_CP_BL")
    public McbpV1DigitizedCardProfileBusinessLogic digitizedCardProfileBusinessLogic;

    @JSON(name="DC_ID")
    public String digitizedCardId;

    @JSON(name="RP_Supported")
    public boolean rpSupported;

    @JSON(name="CL_Supported")
    public boolean clSupported;


}
