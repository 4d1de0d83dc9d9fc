/*
 * Holds the package-private default hex-string inputs that the session key and single-use key
 * builders start from until a caller replaces them through the builders' setter methods.
 */
package com.sylatix.mcbp.provisioning.simulator.core.credentials;

/**
 * Default values for the single-use key builders
 */
class Parameters {

    /**
     *	Sample default values
     */
    public static final String DEFAULT_ATC = "0001";
    /**
     * Eight hex digits appended after the ATC and a four-digit marker in each 3DES input block
     * that SessionKeyBuilder forms.
     */
    public static final String DEFAULT_UNPREDICTABLE_NUMBER = "00000000";
    public static final String DEFAULT_ISSUER_CONTACTLESS_MASTER_KEY = "9E88882F24198E6FC718F07D7B22584F";
    public static final String DEFAULT_ISSUER_DSRP_MASTER_KEY = "CB3C6021DBB1AEF385AF7C113EDCDA07";
    public static final String DEFAULT_ISSUER_IDN_MASTER_KEY = "947809CA2AFCEB13E5D6840790C186D7";
    public static final String DEFAULT_MOBILE_PIN = "1234";
    public static final String DEFAULT_PAN = "";
    public static final String DEFAULT_PAN_SEQUENCE_NUMBER = "01";
    public static final String DEFAULT_APPLICATION_EXPIRY_DATE = "201231";
}
