/*
 * Flat output form of one credential's content; each public field is copied from the internal
 * content and written by flexjson under the name in its annotation.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.credentials;

import flexjson.JSON;

public class McbpV1SingleUseKeyContent {
    @JSON(name="hash")
    public String hash;

    @JSON(name="ATC")
    public String atc;

    @JSON(name="SUK_CL_UMD")
    public String sukContactlessUmd;

    @JSON(name="SK_CL_MD")
    public String sessionKeyContactlessMd;

    @JSON(name="SUK_RP_UMD")
    public String sukRemotePaymentUmd;

    @JSON(name="SK_RP_MD")
    public String sessionKeyRemotePaymentMd;

    @JSON(name="SUKInfo")
    public String sukInfo;

    @JSON(name="IDN")
    public String idn;
}
