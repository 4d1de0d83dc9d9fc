package com.sylatix.mcbp.provisioning.simulator.core.output;

import com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials.SingleUseKey;

/**
 * Serializes an array of single-use key credentials into one string for output.
 */
public interface CredentialsTranscoder {

    /**
     * Returns a json representation of many SUK credentials.
     *
     * @param singleUseKeys
     * @return json representation of many SUK credentials.
     */
    public String toJson(SingleUseKey[] singleUseKeys);
}
