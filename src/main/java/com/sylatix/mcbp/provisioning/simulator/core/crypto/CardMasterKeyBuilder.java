package com.sylatix.mcbp.provisioning.simulator.core.crypto;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class CardMasterKeyBuilder {

    public static final String DEFAULT_PAN = "";

    public static final String DEFAULT_PAN_SEQUENCE_NUMBER = "01";

    public static final String DEFAULT_ISSUER_IDN_MASTER_KEY = "940BF2AA99D40340DA5501C95DF1EF1B";

    private String mPan = DEFAULT_PAN;

    private String mPanSequenceNumber = DEFAULT_PAN_SEQUENCE_NUMBER;

    private String mIssuerMasterKey = DEFAULT_ISSUER_IDN_MASTER_KEY;

    public CardMasterKeyBuilder forPan(String pan) {
        this.mPan = pan;
        return this;
    }

    public CardMasterKeyBuilder withPanSequenceNumber(String panSequenceNumber) {
        this.mPanSequenceNumber = panSequenceNumber;
        return this;
    }

    public CardMasterKeyBuilder usingIssuerMasterKey(String issuerMasterKey) {
        this.mIssuerMasterKey = issuerMasterKey;
        return this;
    }

    /**
     * Derives the card master key from the PAN, the PAN sequence number and the issuer master key.
     *
     * @return The CMK as a hex encoded string
     */
    public String build() {

        final CryptoService crypto = CryptoServiceFactory.getDefaultCryptoService();
        //Step 1. Construct Diversification Value
        String diversificationValue = "0000000000000000" + mPan + mPanSequenceNumber;
        // Keeps the rightmost 16 hex digits, one 8-byte DES block, and left-pads short input with
        // zeros. For example, PAN "1234567890123456" plus "01" gives "3456789012345601".
        diversificationValue = diversificationValue.substring(diversificationValue.length() - 16);

        byte[] rootIdnMasterKey;
        byte[] divVal;
        try {
            rootIdnMasterKey = Hex.decodeHex(mIssuerMasterKey.toCharArray());
            divVal = Hex.decodeHex(diversificationValue.toCharArray());
        } catch (DecoderException e) {
            // Odd-length or non-hex input fails here and is rethrown unchecked, keeping only the
            // message.
            throw new RuntimeException(e.getMessage());
        }

        //Step 2. Encrypt the Constructed DiversificationValue with the issuer master key
        byte[] zLeft;
        try {
            zLeft = crypto.des3(divVal, rootIdnMasterKey, true);
        } catch (CryptoException e) {
            throw new RuntimeException(e.getMessage());
        }
        byte[] invertedDiv = new byte[divVal.length];
        for (int i = 0; i < invertedDiv.length; i++) {
            // The right half encrypts the bitwise complement of the same block, so the two 8-byte
            // halves differ and together form a 16-byte key.
            invertedDiv[i] = (byte) (~divVal[i]);
        }
        byte[] zRight;
        try {
            zRight = crypto.des3(invertedDiv, rootIdnMasterKey, true);
        } catch (CryptoException e) {
            throw new RuntimeException(e.getMessage());
        }
        // Parity is set after encryption and before hex encoding, and it changes both arrays in
        // place.
        parityBit(zLeft);
        parityBit(zRight);
        String cardMasterKey = new String(Hex.encodeHex(zLeft)) + new String(Hex.encodeHex(zRight));
        return cardMasterKey.toUpperCase();
    }

    /**
     * Set the parity-adjustment bits so that every byte has odd parity.
     */
    private void parityBit(byte[] bin) {
        for (int i = 0; i < bin.length; i++) {
            int y = 0;
            for (int b = 0; b < 8; b++) {
                int mask = 0x01 << b;
                // The byte is sign-extended to int, but the masks only test bits 0 to 7, so
                // negative bytes are counted correctly.
                if ((mask & bin[i]) != 0)        // bit is a 1
                    y++;             // keep running total of 1 bits
            }
            if (y % 2 == 0)                 // number of 1 bits not odd i.e. even
                bin[i] = (byte) (bin[i] ^ 0x01); // so flip parity bit to make odd
        }
    }
}
