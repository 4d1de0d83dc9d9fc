package com.sylatix.mcbp.provisioning.simulator.core.output;

import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.DigitizedCardProfile;

/**
 * Turns a digitized card profile into one serialized string in a target output format.
 */
public interface CardProfileTranscoder {

    /**
     * Returns a serialized Card Profile
     *
     * @return A digitized card profile in the desired serialization format
     */
    public String toJson(DigitizedCardProfile cardProfile);
}
