package com.sylatix.mcbp.provisioning.simulator.core.profile;

import com.sylatix.mcbp.provisioning.simulator.core.utils.Utils;

/**
 * Builder to create a Track 2 data
 */
class Track2DataBuilder {

    private String mPan = Parameters.DEFAULT_PAN;
    private String mServiceCode = Parameters.DEFAULT_SERVICE_CODE;
    private String mDiscretionaryData = Parameters.DEFAULT_DISCRETIONARY_DATA;

    private String mApplicationExpiryDate = Parameters.DEFAULT_APPLICATION_EXPIRY_DATE;

    /**
     * Sets the PAN number to configure in the track2 data
     *
     * @param pan
     *            The PAN number
     * @return the builder
     */
    public Track2DataBuilder withPan(String pan) {
        this.mPan = pan;
        return this;
    }

    /**
     * Sets the service code.
     *
     * @param serviceCode the service code
     * @return the builder.
     */
    public Track2DataBuilder withServiceCode(String serviceCode) {
        this.mServiceCode = serviceCode;
        return this;
    }

    /**
     * Sets the discretionary data component of Track 2 data.
     *
     * @param discretionaryData
     *            The discretionary data
     * @return the builder
     */
    public Track2DataBuilder withDiscretionaryData(String discretionaryData) {
        this.mDiscretionaryData = discretionaryData;
        return this;
    }

    /**
     * Sets the expiry date to configure in the track2 data
     *
     * @param expiryDate
     *            The Expiration date, in YYMMDD format.
     * @return the builder
     */
    public Track2DataBuilder withApplicationExpiryDate(String expiryDate) {
        this.mApplicationExpiryDate = expiryDate;
        return this;
    }

    /**
     * Returns the track 2 value as hex. Fields not set keep their defaults: an empty PAN, service
     * code 226, thirteen zeros of discretionary data and expiry 201231.
     */
    public String build() {

        // An odd digit count gets one trailing F, so 37 digits become 38, which is 19 bytes.
        String value = Utils
                .buildTrack2EquivalentData(this.mPan, this.mApplicationExpiryDate, this.mServiceCode, this.mDiscretionaryData);
        // Pad to a whole number of bytes
        return (value.length() % 2 != 0) ? value + "F" : value;

    }
}
