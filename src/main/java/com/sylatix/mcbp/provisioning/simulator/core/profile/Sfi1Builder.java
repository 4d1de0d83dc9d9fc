package com.sylatix.mcbp.provisioning.simulator.core.profile;

import com.sylatix.mcbp.provisioning.simulator.core.utils.Tlv;

/**
 * Class that helps building the record of SFI 1.
 * Use {@link #build(int)} to build the record.
 *
 */
class Sfi1Builder {
    private String mPan = Parameters.DEFAULT_PAN;
    private String mApplicationExpiryDate = Parameters.DEFAULT_APPLICATION_EXPIRY_DATE; // YYMMDD
    private String mCardHolderName = " /";
    private String mTrack2Data = null;
    private String mDiscretionaryData = Parameters.DEFAULT_DISCRETIONARY_DATA;
    private String mServiceCode = Parameters.DEFAULT_SERVICE_CODE;

    /**
     * Sets the PAN number to configure in the record
     * @param pan The PAN number
     * @return the builder
     */
    public Sfi1Builder withPan(String pan) {
        this.mPan = pan;
        return this;
    }

    /**
     * Sets the expiry date to configure in the record
     * @param expiryDate The Expiration date, in YYMMDD format.
     * @return the builder
     */
    public Sfi1Builder withExpiryDate(String expiryDate) {
        this.mApplicationExpiryDate = expiryDate;
        return this;
    }

    /**
     * Sets the cardholder name to emulate
     * @param cardHolderName The Card holder name
     * @return the builder
     */
    @Deprecated
    public Sfi1Builder cardholderIs(String cardHolderName) {
        this.mCardHolderName = cardHolderName;
        return this;
    }

    /**
     * Sets the Track 2 data to use. If set, is used as is. Otherwise build automatically from
     * other data.
     * @param track2Data Hex string of track 2 data
     * @return the builder
     */
    public Sfi1Builder withTrack2Data(String track2Data) {
        this.mTrack2Data = track2Data;
        return this;
    }

    /**
     * Sets the discretionary data component of Track 1 data.
     * Will get truncated if too long for track 1.
     *
     * @param discretionaryData The discretionary data
     * @return the builder
     */
    public Sfi1Builder withDiscretionaryData(String discretionaryData) {
        this.mDiscretionaryData = discretionaryData;
        return this;
    }

    /**
     * Sets the service code.
     * @param serviceCode the service code
     * @return the builder.
     */
    public Sfi1Builder withServiceCode(String serviceCode) {
        this.mServiceCode = serviceCode;
        return this;
    }

    /**
     * Builds a record for SFI 01.
     *
     * @param recordNumber The number of the record to build, only 1 is supported
     * @return The record value to push in the profile, or null for any other record number.
     */
    public String build(int recordNumber) {
        // Only record 1 exists in SFI 1. Any other number returns null instead of throwing.
        if (recordNumber != 1)
            return null;

        // The fixed hex pieces are copied verbatim around the tag 56 and tag 9F6B TLVs, so the
        // order of this concatenation is the order of the record content.
        String value = Parameters.CARD_TRANSACTION_QUALIFIER + Parameters.TRACK1_BITMAP_CVC3_PCVC3
                + Parameters.TRACK1_BITMAP_FOR_UN_ATC + buildTrack1Data() + Parameters.TRACK1_ATC_DIGITS
                + Parameters.TRACK2_BITMAP_CVC3_PCVC3 + Parameters.TRACK2_BITMAP_FOR_UN_ATC + buildTrack2Data()
                + Parameters.TRACK2_ATC_DIGITS + Parameters.UDOL;
        return Tlv.create("70", value);
    }

    /**
     * Builds the Track 1 EMV tag
     * @return the tag 56 with track 1 data
     */
    private String buildTrack1Data() {
        String data = "42"; // Format code 'B'
        data += transformStringToAsciiHex(mPan); // PAN
        data += "5E"; // Separator
        // A name shorter than two characters is replaced by the default " /". A longer name is cut
        // to 26 characters.
        String name = (mCardHolderName.length() < 2) ? " /" : mCardHolderName;
        name = (name.length() < 26) ? name : name.substring(0, 26);
        data += transformStringToAsciiHex(name); // Cardholder Name
        data += "5E"; // Separator
        // Only YYMM is kept: "201231" becomes "2012", which is encoded as the ASCII hex
        // "32303132".
        data += transformStringToAsciiHex(mApplicationExpiryDate.substring(0, 4)); // Expire
                                                                                 // date
        data += transformStringToAsciiHex(mServiceCode); // Service Code
        // PAN plus discretionary data is capped at 29 characters. A 16-digit PAN leaves room for
        // 13, which the 13-character default fills exactly. The PAN must not exceed 29 characters,
        // or take turns negative and substring throws.
        int discrDataMaxLength = 29 - mPan.length();
        if (mPan.length() + mDiscretionaryData.length() > 29) {
            int take = (mDiscretionaryData.length() > discrDataMaxLength) ? discrDataMaxLength
                    : mDiscretionaryData.length();
            String subs = mDiscretionaryData.substring(0, take);
            data += transformStringToAsciiHex(subs); // Discretionary Data
        } else {
            data += transformStringToAsciiHex(mDiscretionaryData); // Discretionary
                                                                   // Data
        }
        return Tlv.create("56", data);
    }

    private String transformStringToAsciiHex(String input) {
        String result = "";
        String nextData;
        for (int i = 0; i < input.length(); ++i) {
            // Each character becomes the two hex digits of its code: 'A' gives "41", and a tab
            // gives "9", padded to "09". For codes above 0xFF only the first two digits are kept.
            // Letters come out in lower case.
            nextData = Integer.toString(input.charAt(i), 16);
            nextData = (nextData.length() == 1) ? "0" + nextData : nextData.substring(0, 2);
            result = result + nextData;
        }
        return result;
    }

    /**
     * Builds the Track 2 Equivalent EMV tag
     * @return the value of the Track2 data in the record for Tag 9F6B
     */
    private String buildTrack2Data() {
        // Without explicit Track 2 data, it is built at each build from the current PAN, expiry,
        // service code and discretionary data, as Track 1 is.
        String track2Data = this.mTrack2Data;
        if (track2Data == null) {
            Track2DataBuilder track2DataBuilder = new Track2DataBuilder();
            track2DataBuilder.withApplicationExpiryDate(mApplicationExpiryDate).withPan(mPan)
                    .withServiceCode(mServiceCode).withDiscretionaryData(mDiscretionaryData);
            track2Data = track2DataBuilder.build();
        }
        return Tlv.create("9F6B", track2Data); // Track 2 Data

    }

}
