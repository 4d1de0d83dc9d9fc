/*
 * Builds single-use key records for a range of ATC values and turns them into JSON through a
 * replaceable transcoder. The setter methods store the digitized card id, mobile PIN, issuer
 * master keys and expiry date in fields. buildRange then derives the card master keys once through
 * CardMasterKeyBuilder, under both the stored and a modified PAN sequence number. For each ATC it
 * asks SessionKeyBuilder for PIN-mixed, plain and IDN session keys. The JSON methods hand
 * buildRange's array to whichever transcoder was set last, McbpV1 by default.
 */
package com.sylatix.mcbp.provisioning.simulator.core.credentials;

import com.sylatix.mcbp.provisioning.simulator.core.crypto.CardMasterKeyBuilder;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials.SingleUseKey;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials.SingleUseKeyContent;
import com.sylatix.mcbp.provisioning.simulator.core.output.CredentialsTranscoder;
import com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.credentials.McbpV1CredentialsTranscoder;
import com.sylatix.mcbp.provisioning.simulator.core.output.mdes.credentials.MdesCmsDCredentialsTranscoder;

import flexjson.JSONSerializer;

/**
 * Builder for single-use keys
 *
 * Settings a caller can change:
 * forDigitizedCardId()
 * usingIssuerIdnMasterKey(), usingIssuerContactlessMasterKey() & usingIssuerDsrpMasterKey()
 * usingMcbpV1JsonOutput()
 * usingMdesCmsDedicatedOutput()
 * usingRawJsonFormat()
 *
 *
 *	  Session keys are derived from the card master keys as follows.
 *	  1) SKL <- 3DES ( ATC || 'F000' || <Unpredictable Number> )
 *	  2) SKR <- 3DES ( ATC || '0F00' || <Unpredictable Number> )
 *	  3) SessionKey <- |SKL|SKR|.
 */
public class SingleUseKeysBuilder {

    private String mPan = Parameters.DEFAULT_PAN;
    private String mPanSequenceNumber = Parameters.DEFAULT_PAN_SEQUENCE_NUMBER;
    private String mMobilePin = Parameters.DEFAULT_MOBILE_PIN;
    /**
     * The default card id is used only as the card id and as the id prefix, and mPan keeps its own
     * default. PAN and sequence number are re-derived only when forDigitizedCardId is called.
     */
    private String mDigitizedCardId = "FFFF01000000000000";
    private String mIssuerContactlessMasterKey = Parameters.DEFAULT_ISSUER_CONTACTLESS_MASTER_KEY;
    private String mIssuerDsrpMasterKey = Parameters.DEFAULT_ISSUER_DSRP_MASTER_KEY;
    private String mIssuerIdnMasterKey = Parameters.DEFAULT_ISSUER_IDN_MASTER_KEY;
    private String mSingleUseKeyExpiryDate = Parameters.DEFAULT_APPLICATION_EXPIRY_DATE;
    /**
     * Each using...Output or usingJsonFormat call replaces this transcoder, so the last call
     * before building decides the output format.
     */
    private CredentialsTranscoder mJsonTranscoder =  new McbpV1CredentialsTranscoder();

    /**
     * Sets the credential's digitized card id, from which the PAN and PAN sequence number are taken
     * @param digitizedCardId the digitized card id
     * @return the builder
     */
    public SingleUseKeysBuilder forDigitizedCardId(String digitizedCardId) {
        mDigitizedCardId = digitizedCardId;
        // The PAN is the leading characters up to the first 'F' or 19 characters. The sequence
        // number is the characters at indexes 20 and 21, so an id shorter than 22 characters makes
        // substring throw StringIndexOutOfBoundsException.
        mPan = extractPanFromDigitizedCardId(digitizedCardId);
        mPanSequenceNumber = digitizedCardId.substring(20, 22);
        return this;
    }

    public SingleUseKeysBuilder withExpiryDate(String singleUseKeyExpiryDate) {
        this.mSingleUseKeyExpiryDate = singleUseKeyExpiryDate;
        return this;
    }

    public SingleUseKeysBuilder forMobilePin(String mobilePin) {
        mMobilePin = mobilePin;
        return this;
    }

    public SingleUseKeysBuilder usingIssuerContactlessMasterKey(String masterKey) {
        mIssuerContactlessMasterKey = masterKey;
        return this;
    }

    public SingleUseKeysBuilder usingIssuerDsrpMasterKey(String masterKey) {
        mIssuerDsrpMasterKey = masterKey;
        return this;
    }

    public SingleUseKeysBuilder usingIssuerIdnMasterKey(String masterKey) {
        mIssuerIdnMasterKey = masterKey;
        return this;
    }

    public SingleUseKeysBuilder usingMcbpV1JsonOutput() {
        this.mJsonTranscoder = new McbpV1CredentialsTranscoder();
        return this;
    }

    public SingleUseKeysBuilder usingMdesCmsDedicatedOutput(String dataEncryptionKey) {
        this.mJsonTranscoder = MdesCmsDCredentialsTranscoder.usingDek(dataEncryptionKey);
        return this;
    }

    public SingleUseKeysBuilder usingMdesCmsCoreOutput(String iccKek, String encryptionKey, String encryptionKeyId) {
        throw new RuntimeException("Not implemented yet");
    }

    public SingleUseKeysBuilder usingRawJsonFormat(final String rootNodeName) {
        // Serializes the array with flexjson and drops every class property. A root node is added
        // only when rootNodeName is non-null and non-empty.
        mJsonTranscoder = new CredentialsTranscoder() {
            @Override
            public String toJson(SingleUseKey[] singleUseKeys) {
                JSONSerializer serializer = new JSONSerializer();
                serializer.exclude("*.class");
                if (rootNodeName != null && !rootNodeName.equals("")) {
                    serializer.rootName(rootNodeName);
                }
                return serializer.serialize(singleUseKeys);
            }
        };
        return this;
    }

    public SingleUseKeysBuilder usingJsonFormat(CredentialsTranscoder jsonTranscoder) {
        this.mJsonTranscoder = jsonTranscoder;
        return this;
    }

    public String buildAsJson(int atc) {
        // Builds a one-element range. A negative atc makes buildRange return null, and that null
        // is passed to the transcoder unchanged.
        return mJsonTranscoder.toJson(buildRange(atc, atc + 1));
    }

    /**
     * Builds a range of single use keys, from atc to endAtc - 1
     *
     * @return the requested single use keys, or null if the range is empty or atc is negative
     */
    public SingleUseKey[] buildRange(int atc, int endAtc) {
        // endAtc is exclusive: buildRange(5, 5) is empty and returns null, and buildRange(5, 7)
        // yields ATCs 5 and 6.
        if (atc >= endAtc || atc < 0) {
            return null;
        }

        SingleUseKey[] singleUseKeys = new SingleUseKey[endAtc - atc];

        CardMasterKeyBuilder cardMasterKeyBuilder = new CardMasterKeyBuilder();
        cardMasterKeyBuilder.forPan(mPan).withPanSequenceNumber(mPanSequenceNumber);

        // One builder is reused, so PAN and sequence number stay set while each
        // usingIssuerMasterKey call swaps only the issuer key. The IDN key is derived only with
        // the unmodified sequence number.
        String cardMasterKeyContactlessUmd = cardMasterKeyBuilder.usingIssuerMasterKey(mIssuerContactlessMasterKey).build();
        String cardMasterKeyDsrpUmd = cardMasterKeyBuilder.usingIssuerMasterKey(mIssuerDsrpMasterKey).build();
        String cardMasterKeyIdn = cardMasterKeyBuilder.usingIssuerMasterKey(mIssuerIdnMasterKey).build();

        // Retargets the shared builder, so the MD keys below use the shifted sequence number. A
        // null result when mPanSequenceNumber is not two characters long is passed on as-is.
        String modifiedSequenceNumber = calculateModifiedPanSequenceNumber();
        cardMasterKeyBuilder.withPanSequenceNumber(modifiedSequenceNumber);
        String cardMasterKeyContactlessMd = cardMasterKeyBuilder.usingIssuerMasterKey(mIssuerContactlessMasterKey).build();
        String cardMasterKeyDsrpMd = cardMasterKeyBuilder.usingIssuerMasterKey(mIssuerDsrpMasterKey).build();

        for (int i = atc; i < endAtc; i++) {
            SessionKeyBuilder sessionKeyBuilder = new SessionKeyBuilder();
            // Pads the lowercase hex ATC to four digits, for example 26 becomes "1a" and then
            // "001a". Any ATC above 0xFFFF gives five digits and trips the AssertionError below.
            String sAtc = Integer.toHexString(i);
            while (sAtc.length() < 4)
                sAtc = "0" + sAtc;

            if (sAtc.length() != 4)
                throw new AssertionError("Invalid ATC Length");
            sessionKeyBuilder.forAtc(sAtc);

            // UMD keys are XORed with the shifted mobile PIN and MD keys are not. Only the card
            // master key changes between calls, and the challenge stays at its default.
            String singleUseKeyContactlessUmd = sessionKeyBuilder.usingCardMasterKey(cardMasterKeyContactlessUmd).buildWithPin(mMobilePin);
            String singleUseKeyContactlessMd = sessionKeyBuilder.usingCardMasterKey(cardMasterKeyContactlessMd).build();

            String singleUseKeyDsrpUmd = sessionKeyBuilder.usingCardMasterKey(cardMasterKeyDsrpUmd).buildWithPin(mMobilePin);
            String singleUseKeyDsrpMd = sessionKeyBuilder.usingCardMasterKey(cardMasterKeyDsrpMd).build();

            // Derived from the ATC alone with the IDN card master key; no challenge or PIN is
            // involved.
            String idn = sessionKeyBuilder.usingCardMasterKey(cardMasterKeyIdn).buildUsingIdnAlgorithm();

            SingleUseKey singleUseKey = new SingleUseKey();
            SingleUseKeyContent singleUseKeyContent = new SingleUseKeyContent();
            singleUseKeyContent.setAtc(sAtc);
            singleUseKeyContent.setIdn(idn);
            singleUseKeyContent.setSukContactlessUmd(singleUseKeyContactlessUmd);
            singleUseKeyContent.setSessionKeyContactlessMd(singleUseKeyContactlessMd);
            singleUseKeyContent.setSukRemotePaymentUmd(singleUseKeyDsrpUmd);
            singleUseKeyContent.setSessionKeyRemotePaymentMd(singleUseKeyDsrpMd);

            // Info and hash are fixed constants for every key, not computed from the key material.
            singleUseKeyContent.setInfo("38");
            singleUseKeyContent.setHash("00");

            singleUseKey.setContent(singleUseKeyContent);
            singleUseKey.setDigitizedCardId(mDigitizedCardId);
            // The id joins the card id, the four-digit ATC in lowercase hex, and the expiry date.
            singleUseKey.setId(mDigitizedCardId+sAtc+mSingleUseKeyExpiryDate);

            // Offsets by atc so the array is filled from index 0.
            singleUseKeys[i - atc] = singleUseKey;
        }

        return singleUseKeys;
    }

    private String calculateModifiedPanSequenceNumber() {
        if (mPanSequenceNumber.length() != 2)
            return null;

        // Adds 5 modulo 10 to each digit, so "01" becomes "56" and "73" becomes "28". A non-digit
        // character throws NumberFormatException.
        int leftDigit = (Integer.valueOf(mPanSequenceNumber.substring(0, 1)) + 5) % 10;
        int rightDigit = (Integer.valueOf(mPanSequenceNumber.substring(1, 2)) + 5) % 10;

        return ""+leftDigit+rightDigit;
    }

    public String buildRangeAsJson(int firstAtc, int lastAtc) {
        // lastAtc is passed as buildRange's exclusive end, so the key for lastAtc itself is not
        // included.
        return mJsonTranscoder.toJson(buildRange(firstAtc, lastAtc));
    }

    public SingleUseKey build(int nextAtc) {
        // A negative nextAtc makes buildRange return null, and indexing it then throws
        // NullPointerException.
        return buildRange(nextAtc, nextAtc+1)[0];
    }

    private String extractPanFromDigitizedCardId(String digitizedCardId) {
        StringBuilder sb = new StringBuilder();

        // Only an uppercase 'F' ends the PAN. For example "1234FF..." yields "1234", while a
        // lowercase 'f' is copied into the PAN.
        for (int i = 0; i < digitizedCardId.length() && i < 19; i++) {
            if (digitizedCardId.charAt(i) == 'F')
                break;

            sb.append(digitizedCardId.charAt(i));
        }
        return sb.toString();
    }
}
