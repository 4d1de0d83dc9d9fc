package com.sylatix.mcbp.provisioning.simulator.core.utils;

/**
 * Builds BER-TLV data objects from hex strings.
 */
public enum Tlv {

    INSTANCE;

    /**
     * Joins the tag, the BER length of the value in bytes and the value. Lengths under 0x80 take
     * one byte, up to 0xFF take "81" and one byte, longer ones "82" and two bytes. For example,
     * tag "9F38" with value "9F3501" gives "9F38039F3501".
     *
     * @param tag   the tag as hex
     * @param value the value as hex, with an even number of digits
     * @return the TLV as hex
     */
    public static String create(String tag, String value) {
        int length = value.length() / 2;
        String berLength;
        if (length < 0x80) {
            berLength = String.format("%02X", length);
        } else if (length <= 0xFF) {
            berLength = String.format("81%02X", length);
        } else {
            berLength = String.format("82%04X", length);
        }
        return tag + berLength + value;
    }
}
