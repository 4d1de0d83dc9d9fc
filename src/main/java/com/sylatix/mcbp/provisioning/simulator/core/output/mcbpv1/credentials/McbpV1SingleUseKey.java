/*
 * Output wrapper for one credential, pairing its content under DC_SUK_CONTENT with its identifier
 * under DC_SUK_ID.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.credentials;

import flexjson.JSON;

public class McbpV1SingleUseKey {
    @JSON(name="DC_SUK_CONTENT")
    public McbpV1SingleUseKeyContent mcbpV1SingleUseKeyContent;

    @JSON(name="DC_SUK_ID")
    public String digitizedCardSingleUseKeyId;
}
