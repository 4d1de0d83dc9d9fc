package com.sylatix.mcbp.provisioning.simulator.core.credentials;

import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoException;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoService;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoServiceFactory;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 *	SKLeft and SKRight of a session key have the same TDES operations but different data parameters.
 *	SKLeft = ATC||F000||<challenge> ; Left part of session key
 *  SKRight = ATC||0F00||<challenge> ; Right part of session key
 */
class SessionKeyBuilder {

    private String mAtc = Parameters.DEFAULT_ATC;
    private String mChallenge = Parameters.DEFAULT_UNPREDICTABLE_NUMBER;
    private String mCardMasterKey = Parameters.DEFAULT_ISSUER_CONTACTLESS_MASTER_KEY;

    public SessionKeyBuilder forAtc(String atc) {
        mAtc = atc;
        return this;
    }

    public SessionKeyBuilder withChallenge(String challenge) {
        mChallenge = challenge;
        return this;
    }

    public SessionKeyBuilder usingCardMasterKey(String cardMasterKey) {
        mCardMasterKey = cardMasterKey;
        return this;
    }


    /**
     * Implements the IDN version of the session key. That is, derived from the ATC only, without the challenge
     * @return the calculated session key including its keys for SKL and SKR
     */
    public String buildUsingIdnAlgorithm() {
        CryptoService crypto = CryptoServiceFactory.getDefaultCryptoService();

        // The 4-digit ATC plus 12 fixed digits gives one 16-digit, 8-byte block per half. The
        // challenge is not used here.
        String skl = mAtc + "FF0000000000";
        String skr = mAtc + "000000000000";

        String skleft, skright;
        try {
            skleft = crypto.des3(skl, mCardMasterKey, true);
            skright = crypto.des3(skr, mCardMasterKey, true);
        } catch (CryptoException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        return skleft+ skright;
    }

    /**
     * @param pin the mobile PIN as hex digits
     * @return SessionKey EOR PIN<<1
     */
    public String buildWithPin(String pin) {

        byte[] bpin, byteSessionKey;
        try {
            // A PIN with an odd number of digits or non-hex characters makes decodeHex fail, and
            // the method then throws IllegalArgumentException.
            bpin = Hex.decodeHex(pin.toCharArray());
            byteSessionKey = Hex.decodeHex(this.build().toCharArray());
        } catch (DecoderException e) {
            throw new IllegalArgumentException("Mobile PIN is not hex: " + e.getMessage(), e);
        }

        // With PIN "1234", bytes 12 34 shift to 24 68 and are XORed into session key bytes 0–1 and
        // 8–9.
        byteSessionKey = xorPin(byteSessionKey, shiftedPin(bpin));
        return new String(Hex.encodeHex(byteSessionKey));
    }

    /**
     * @return SessionKey
     */
    public String build() {

        CryptoService crypto = CryptoServiceFactory.getDefaultCryptoService();

        // 4 + 4 + 8 hex digits make one 8-byte block, so mAtc must be 4 digits and mChallenge 8
        // for single-block input.
        String skl = mAtc + "F000" + mChallenge;
        String skr = mAtc + "0F00" + mChallenge;

        String skleft, skright;
        try {
            skleft = crypto.des3(skl, mCardMasterKey, true);
            skright = crypto.des3(skr, mCardMasterKey, true);
        } catch (CryptoException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        return (skleft.toUpperCase() + skright.toUpperCase());
    }

    /**
     * XORs the PIN (at most 8 bytes) into both halves of the session key
     *
     * @param sessionKey the 16 byte session key, modified in place
     * @param pin the PIN bytes
     * @return the modified session key
     */
    private byte[] xorPin(byte[] sessionKey, byte[] pin) {
        // Only the first 8 PIN bytes are used. Each is applied to both 8-byte halves, so
        // sessionKey must hold at least 16 bytes.
        int len = (pin.length < 8 ? pin.length : 8);

        for (int i = 0; i < len; i++) {
            sessionKey[i] ^= pin[i];
            sessionKey[i + 8] ^= pin[i];
        }
        return sessionKey;
    }

    /**
     * @param pin the PIN bytes
     * @return Pin << 1
     */
    private byte[] shiftedPin(byte[] pin) {
        byte[] shiftedPin = new byte[pin.length];

        for (int i = 0; i < pin.length; i++) {
            // The cast keeps the low 8 bits, so each byte's top bit is lost: 0x81 becomes 0x02.
            shiftedPin[i] = (byte) (pin[i] << 1);
        }

        return shiftedPin;
    }
}
