package com.sylatix.mcbp.provisioning.simulator.core.profile;

import com.sylatix.mcbp.provisioning.simulator.core.utils.Tlv;

import org.apache.commons.codec.binary.Hex;

/**
 * All internal parameters and constants
 */
class Parameters {
    // protocol related parameters

    /* Tokenization related parameters */
    /**
     * The MasterCard PAN length
     */
    public static final int MASTERCARD_PAN_LENGTH = 16;
    /**
     * The default PAN (PLEASE FILL ME)
     */
    public static final String DEFAULT_PAN =
            "";

    /**
     * The default PAN sequence number
     */
    public static final String DEFAULT_PAN_SEQUENCE_NUMBER =
            "01";
    /**
     * The default modified PAN sequence number
     */
    public static final String DEFAULT_MODIFIED_PAN_SEQUENCE_NUMBER =
            "56";
    /**
     * The default issuer contactless master Key
     */
    public static final String DEFAULT_ISSUER_CONTACTLESS_MASTER_KEY =
            "9E15204313F7318ACB79B90BD986AD29";
    /**
     * The default application expiry date
     */
    public static final String DEFAULT_APPLICATION_EXPIRY_DATE =
            "201231";
    /**
     * The default application lifecycle data
     */
    public static final String DEFAULT_APPLICATION_LIFECYCLE_DATA =
            "0101020304050607A1A2A3A4A5A6A7A8A9AAABAC";
    /**
     * The default card holder validator value
     */
    public static final String CARDHOLDER_VALIDATORS =
            "DEVICE_MOBILE_PIN";
    /**
     * The security word
     */
    public static final String SECURITY_WORD =
            "00000000000000000000000000000000";

    /* Wallet artworks related parameters */
    /**
     * The default card layout description (MRA CARD)
     */
    public static final String DEFAULT_CARD_LAYOUT_DESCRIPTION =
            "1101011201010137130A0454564B5F322E706E67160F"
                    + "1A10020003FFFFFF4578706972657316"
                    + "180807010003FFFFFF4D5220412E2043415244484F4C444552"
                    + "0216"
                    + "1310046261636B5F6261636B67726F756E6415020300012C"
                    + "161B0817030004FFFFFF35343133202A2A2A2A202A2A2A2A203135313316"
                    + "0D3110010003FFFFFF2A2A2F2A2A"
                    + "020D"
                    + "160B3E1E054003000000"
                    + "2A2A2A";

    /* Contactless data model related parameters */
    /**
     * The default additional check table
     */
    public static final String DEFAULT_ADDITIONAL_CHECK_TABLE =
            "000000000000000000000000" +
                    "000000000000";

    /* Contactless processing related parameters */
    /**
     * The default AID tag value
     */
    public static final String AID =
            "A0000000041010";
    /**
     * The default alternate AID tag value
     */
    public static final String ALTERNATE_AID =
            "A0000000042203";
    /**
     * The default FCI value for MasterCard
     */
    public static final String PPSE_FCI =
            "6F23840E325041592E5359532E4444463031A511" +
                    "BF0C0E610C4F07" +
                    "A0000000041010" +
                    "870101";
    /**
     * The default FCI value for Maestro US
     */
    public static final String PPSE_FCI_WITH_US_MAESTRO =
            "6F39840E325041592E5359532E4444463031A527" +
                    "BF0C2461104F07A00000000410108701019F2A01" +
                    "0261104F07A00000000422038701029F2A0102";
    /**
     * The default GPO response
     */
    public static final String GPO_RESPONSE_MCHIP =
            "770E82021B8094080801010010010301";
    /**
     * The default GPO response
     */
    public static final String GPO_RESPONSE_MCHIP_WITH_ONLINE_PIN =
            "770E8202198094080801010010010301";
    /**
     * The default GPO response
     */
    public static final String GPO_RESPONSE_MAGSTRIPE_ONLY =
            "770A82020200940408010100";
    /**
     * The alternate GPO response, with a support for Maestro US
     */
    public static final String ALTERNATE_GPO_RESPONSE =
            "770E8202198094081002020020010201";
    /**
     * DOL related length
     */
    public static final int CDOL_RELATED_DATA_LENGTH =
            45;

    /* Contactless implementation specifics related parameters */
    /**
     * The default CIAC decline
     */
    public static final String DEFAULT_CONTACTLESS_CIAC_DECLINE =
            "010008";
    /**
     * The default alternate CIAC decline
     */
    public static final String DEFAULT_ALTERNATE_CONTACTLESS_CIAC_DECLINE =
            "010008";
    /**
     * The default CVR mask and
     */
    public static final String DEFAULT_CONTACTLESS_CVR_MASK_AND =
            "FFFFFFFFFFFF";
    /**
     * The default alternate CVR mask and
     */
    public static final String DEFAULT_ALTERNATE_CONTACTLESS_CVR_MASK_AND =
            "FAFFFFFFFFFF";
    /**
     * The default issuer application data
     */
    public static final String DEFAULT_CONTACTLESS_ISSUER_APPLICATION_DATA =
            "0114000100000000000000000000000000FF";
    /**
     * The default CIAC decline for PPMS cryptograms
     */
    public static final String DEFAULT_CIAC_DECLINE_ON_PPMS =
            "4100";
    /**
     * The default DSRP CIAC decline
     */
    public static final String DEFAULT_DSRP_CIAC_DECLINE =
            "010008";
    /**
     * The default DSRP CVR mask and
     */
    public static final String DEFAULT_DSRP_CVR_MASK_AND =
            "FF0000000000";
    /**
     * The default DSRP issuer application data
     */
    public static final String DEFAULT_DSRP_ISSUER_APPLICATION_DATA =
            "0114000000000000000000000000000000FF";
    /**
     * The default DSRP AIP value
     */
    public static final String DEFAULT_DSRP_AIP =
            "1A80";

    /**
     * The default AIP value
     */
    public static final String DEFAULT_CONTACTLESS_AIP =
            "1B80";
    /**
     * The default AIP value
     */
    public static final String DEFAULT_ALTERNATE_CONTACTLESS_AIP =
            "1980";
    /**
     * The application effective date
     */
    public static final String APPLICATION_EFFECTIVE_DATE =
            "5F2503491231";
    /**
     * CDOL 1
     * <p/>
     */
    public static final String CDOL1 =
            "8C249F02069F03069F1A0295055F2A029A039C019F37049F35019F45029F4C089F34039F1502";
    /**
     * CDOL 2
     * <p/>
     */
    public static final String TLV_8D =
            "8D0A910A95059F37049F4C08";

    /**
     * CVM list options
     */
    public static final String DEFAULT_CVM_LIST_OPTIONS =
            "8E0A00000000000000001F03";

    /**
     * Alternate CVM list options (with online PIN support)
     */
    public static final String DEFAULT_CVM_LIST_OPTIONS_ALTERNATE =
            "8E0C000000000000000002031F03";

    /**
     * application version number
     */
    public static final String APPLICATION_VERSION_NUMBER =
            "9F08020002";

    /**
     * IAC default
     */
    public static final String IAC_DEFAULT =
            "9F0D050060000000";
    /**
     * IAC denial
     */
    public static final String IAC_DENIAL =
            "9F0E050000000000";
    /**
     * IAC online
     */
    public static final String IAC_ONLINE =
            "9F0F050060000000";
    /**
     * SDA tag list
     */
    public static final String SDA_TAG_LIST =
            "9F4A0182";

    /**
     * Card transaction qualifier
     */
    public static final String CARD_TRANSACTION_QUALIFIER =
            "9F6C020001";


    /**
     * These track constants hold the whole encoded element in hex, tag and length included, like
     * the CDOL and IAC constants above, and not a bare value like AID.
     */
    public static final String TRACK1_BITMAP_CVC3_PCVC3 =
            "9F62060000000000F0";
    /**
     * Track 1 companion to TRACK1_BITMAP_CVC3_PCVC3, in the same tag-length-value form.
     */
    public static final String TRACK1_BITMAP_FOR_UN_ATC =
            "9F6306000000000F0E";
    public static final String TRACK1_ATC_DIGITS =
            "9F640104";
    /**
     * Track 2 counterparts of the three track 1 elements above, in the same order.
     */
    public static final String TRACK2_BITMAP_CVC3_PCVC3 =
            "9F650200F0";
    public static final String TRACK2_BITMAP_FOR_UN_ATC =
            "9F66020F0E";
    public static final String TRACK2_ATC_DIGITS =
            "9F670104";

    /**
     * Unpredictable data object list
     */
    public static final String UDOL =
            "9F69199F6A049F7E019F02065F2A029F1A029C019A039F15029F3501";
    /**
     * The default discretionary data
     */
    public static final String DEFAULT_DISCRETIONARY_DATA =
            "0000000000000";
    /**
     * The default service code
     */
    public static final String DEFAULT_SERVICE_CODE =
            "226";
    /**
     * The default SHA algorithm indicator
     */
    public static final String SHA_ALGORITHM_INDICATOR =
            "01";
    /**
     * the default PK algorithm indicator
     */
    public static final String PK_ALGORITHM_INDICATOR =
            "01";

    /**
     * The default currency code
     */
    public static final String DEFAULT_CURRENCY_CODE =
            "0978";
    /**
     * The default country code
     */
    public static final String DEFAULT_COUNTRY_CODE =
            "0380";

    /**
     * Default usage control value
     */
    public static final String DEFAULT_USAGE_CONTROL =
            "FF00";
    /**
     * Default alternate usage control value
     */
    public static final String DEFAULT_USAGE_CONTROL_ALTERNATE =
            "FF00";
    /**
     * Default PDOL
     */
    public static final String DEFAULT_PDOL =
            Tlv.create("9F38", "9F3501");

    /**
     * Built through Tlv.create with the same tag as DEFAULT_PDOL, but with a longer value. Like
     * the other Tlv.create constants here, it is computed once when the class loads.
     */
    public static final String PDOL_US_AIP_MASKING =
            Tlv.create("9F38", "9F1D089F1A029F3501");

    /**
     * Default application label (MasterCard)
     */
    public static final String DEFAULT_MASTERCARD_APPLICATION_LABEL =
            Tlv
            .create("50",
                    new String(Hex.encodeHex("MasterCard".getBytes())));

    /**
     * The label text is hex-encoded from the platform default charset via getBytes(). For plain
     * ASCII words like this one, the bytes are the same in UTF-8 and ISO-8859-1.
     */
    public static final String DEFAULT_DEBIT_APPLICATION_LABEL =
            Tlv
            .create("50",
                    new String(Hex.encodeHex("Debit".getBytes())));
    /**
     * Default application priority indicator
     */
    public static final String DEFAULT_APPLICATION_PRIORITY_INDICATOR =
            Tlv.create("87", "01");

    /**
     * Priority 02 for the alternate application, against 01 in
     * DEFAULT_APPLICATION_PRIORITY_INDICATOR. Both values appear inside PPSE_FCI_WITH_US_MAESTRO,
     * next to the two AIDs.
     */
    public static final String DEFAULT_ALTERNATE_PRIORITY_INDICATOR =
            Tlv.create("87", "02");
    /**
     * The default RSA key length
     */
    public static final int DEFAULT_RSA_KEY_SIZE =
            96;

    public static final String DEFAULT_ISSUER_URL = "";

    /**
     * Same value as DEFAULT_ALTERNATE_CONTACTLESS_AIP, and as the AIP embedded in
     * GPO_RESPONSE_MCHIP_WITH_ONLINE_PIN and ALTERNATE_GPO_RESPONSE, so change them together.
     */
    public static final String AIP_ONLINE_PIN = "1980";
    /**
     * CVM list when the support for online PIN is on
     */
    public static final String CVM_LIST_ONLINE_PIN = "8E0C000000000000000042031F03";
}
