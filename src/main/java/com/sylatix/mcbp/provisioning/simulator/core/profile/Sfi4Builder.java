package com.sylatix.mcbp.provisioning.simulator.core.profile;

import com.sylatix.mcbp.provisioning.simulator.core.crypto.CertificateWrapper;
import com.sylatix.mcbp.provisioning.simulator.core.utils.Tlv;
import com.sylatix.mcbp.provisioning.simulator.core.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Class that helps building the records of SFI 4. Use
 * {@link #build(int)} to build a record.
 *
 */
class Sfi4Builder {

    private String mServiceCode = Parameters.DEFAULT_SERVICE_CODE;
    private String mPan = Parameters.DEFAULT_PAN;
    private String mApplicationExpiryDate = Parameters.DEFAULT_APPLICATION_EXPIRY_DATE;
    private String mIssuerCountryCode = Parameters.DEFAULT_COUNTRY_CODE;
    private String mPanSequenceNumber = Parameters.DEFAULT_PAN_SEQUENCE_NUMBER;
    private String mApplicationUsageControl = "9F0702FF00"; // Disable cashback
    private String mApplicationCurrencyCode = Parameters.DEFAULT_CURRENCY_CODE; // EUR

    /**
     * Here the AIP is used only in the ICC certificate hash, so withAip changes what is signed but
     * no record field.
     */
    private String mAip = Parameters.DEFAULT_ALTERNATE_CONTACTLESS_AIP;

    private String mCertificationAuthorityPublicKeyIndex;

    // MMYY
    private String mIssuerCertificateExpiryDate;
    private String mIccCertificateExpiryDate;

    private CertificateWrapper mIssuerCert;
    private CertificateWrapper mCaCert;
    private CertificateWrapper mIccCert;

    private String mDiscretionaryData = Parameters.DEFAULT_DISCRETIONARY_DATA;

    private static String sha1(String dataToHash) {
        byte[] input;
        try {
            input = Hex.decodeHex(dataToHash.toCharArray());
        } catch (final DecoderException e2) {
            throw new IllegalArgumentException("Data to hash is not hex: " + e2.getMessage(), e2);
        }
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(input);
            return new String(Hex.encodeHex(md.digest()));
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the issuer certificate
     *
     * @param certificate
     *            The Issuer Certificate
     * @return this
     */
    public Sfi4Builder withIssuerCertificate(CertificateWrapper certificate) {
        this.mIssuerCert = certificate;
        return this;
    }

    /**
     * Sets the CA certificate
     *
     * @param certificate
     *            The CA Certificate
     * @return this
     */
    public Sfi4Builder withCaCertificate(CertificateWrapper certificate) {
        this.mCaCert = certificate;
        // The key index is taken from the certificate at this call.
        this.mCertificationAuthorityPublicKeyIndex = certificate.getIndex();
        return this;
    }

    /**
     * Sets the certificate used for CDA.
     *
     * @param certificate
     *            The ICC certificate
     * @return this
     */
    public Sfi4Builder withIccCertificate(CertificateWrapper certificate) {
        this.mIccCert = certificate;
        return this;
    }

    /**
     * Sets the PAN number to configure in the record
     *
     * @param pan
     *            The PAN number
     * @return the builder
     */
    public Sfi4Builder withPan(String pan) {
        this.mPan = pan;
        return this;
    }

    /**
     * Sets the expiry date to configure in the record
     *
     * @param expiryDate
     *            The Expiration date, in YYMMDD format.
     * @return the builder
     */
    public Sfi4Builder withExpiryDate(String expiryDate) {
        this.mApplicationExpiryDate = expiryDate;
        // Certificate dates are set only here, so call this before building record 2. Example:
        // "201231" becomes "1220".
        this.mIccCertificateExpiryDate = expiryDate.substring(2, 4) + expiryDate.substring(0, 2); // YYMMDD -> MMYY
        this.mIssuerCertificateExpiryDate = this.mIccCertificateExpiryDate;
        return this;
    }

    /**
     * Sets the issuer country code
     *
     * @param countryCode
     *            Country code
     * @return the builder
     */
    public Sfi4Builder withCountryCode(String countryCode) {
        // A three-digit code is left-padded, so "380" becomes "0380". Other lengths are kept as
        // given.
        this.mIssuerCountryCode = (countryCode.length() == 3) ? "0" + countryCode : countryCode;
        return this;
    }

    /**
     * Sets the PAN sequence number in the profile.
     *
     * @param panSequenceNumber
     *            the PAN sequence number.
     * @return the builder
     */
    public Sfi4Builder withPanSequenceNumber(String panSequenceNumber) {
        this.mPanSequenceNumber = panSequenceNumber;
        return this;

    }

    /**
     * Enable cash back feature on profile.
     *
     * @return the builder
     */
    public Sfi4Builder withCashBack() {
        // Replaces the whole tag 9F07 TLV.
        this.mApplicationUsageControl = Tlv.create("9F07", "FFC0");
        return this;
    }

    /**
     * Sets the currency code (ISO-4217 numeric)
     *
     * @param currency
     *            Currency code
     * @return the builder
     */
    public Sfi4Builder withCurrencyCode(String currency) {
        // Example: "978" becomes "0978".
        this.mApplicationCurrencyCode = (currency.length() == 3) ? "0" + currency : currency;
        return this;
    }

    /**
     * Sets the AIP value.
     *
     * @param aip
     *            The AIP value, 2 bytes, no Tlv tag.
     * @return the builder
     */
    public Sfi4Builder withAip(String aip) {
        this.mAip = aip;
        return this;
    }

    /**
     * Sets the discretionary data component of Track 2 data.
     *
     * @param discretionaryData
     *            The discretionary data
     * @return the builder
     */
    public Sfi4Builder withDiscretionaryData(String discretionaryData) {
        this.mDiscretionaryData = discretionaryData;
        return this;
    }

    /**
     * Sets the service code.
     *
     * @param serviceCode the service code
     * @return the builder.
     */
    public Sfi4Builder withServiceCode(String serviceCode) {
        this.mServiceCode = serviceCode;
        return this;
    }

    /**
     * Builds a record of SFI 4.
     *
     * @param recordNumber
     *            The number of the record to build, from 1 to 2 only.
     * @return the record value for SFI 04, in a tag 70 template, or null if
     *         the record number is not supported
     */
    public String build(int recordNumber) {
        String value;
        // Record 1 needs no certificate. Record 2 holds the ICC public key and needs the ICC and
        // issuer certificates. Other numbers return null.
        switch (recordNumber) {
            case 1:
                return Tlv.create("70", buildRecord1Value());

            case 2:

                String iccPublicKeyRemainder = buildIccPublicKeyRemainder();

                if (iccPublicKeyRemainder.equals("")) {
                    // Remainder is considered absent when it's an empty string
                    // Absent remainder should not include 9F48 tag
                } else {
                    iccPublicKeyRemainder = Tlv.create("9F48", iccPublicKeyRemainder);
                }

                value = Tlv.create("9F47", this.mIccCert.getPublicKeyExponent()) + iccPublicKeyRemainder + buildIccPublicKeyCertificate();
                return Tlv.create("70", value);

            default:
                return null;

        }
    }

    /**
     * Builds the Track 2 Equivalent EMV tag
     *
     * @return The tag 57 with track 2 data
     */
    private String buildTrack2EquivalentData() {
        return Tlv.create("57",
                Utils.buildTrack2EquivalentData(this.mPan, this.mApplicationExpiryDate, this.mServiceCode, this.mDiscretionaryData));

    }

    private String buildIccPublicKeyCertificate() {
        // Pad the PAN with F up to 20 digits
        StringBuilder pan = new StringBuilder(this.mPan);
        // Pads the PAN to 20 nibbles, so a 16-digit PAN gets "FFFF".
        while (pan.length() < 20) {
            pan.append("F");
        }

        // ICC modulus, padded with B or cut to fit in the issuer key
        String iccMod = this.mIccCert.getPublicKeyModulus();
        // The overhead is 42 bytes: 6A, 04, PAN 10, date 2, serial 3, 01, 01, two length bytes,
        // hash 20 and BC. A 176-byte issuer key leaves 134 bytes.
        int availableBytes = this.mIssuerCert.getPublicKeyLengthBytes() - 42;
        int iccPublicKeyLength = this.mIccCert.getPublicKeyLengthBytes();
        StringBuilder iccPkString = new StringBuilder();
        // Equal lengths take the else branch and copy the whole modulus unpadded.
        if (availableBytes > iccPublicKeyLength) {
            // Add B bytes at the end
            iccPkString.append(iccMod);
            int totalNibbles = 2 * availableBytes;
            while (iccPkString.length() < totalNibbles) {
                iccPkString.append("B");
            }
        } else {
            // Only the leading part of the modulus fits in the certificate
            iccPkString.append(iccMod.substring(0, 2 * availableBytes));
        }
        // Integer.toHexString fills exactly one byte only for key lengths 16 to 255.
        String commonInput = "04" + pan + this.mIccCertificateExpiryDate + this.mIccCert.getCertificateSerialNumber()
                + Parameters.SHA_ALGORITHM_INDICATOR + Parameters.PK_ALGORITHM_INDICATOR
                + Integer.toHexString(this.mIccCert.getPublicKeyLengthBytes()) + this.mIccCert.getPublicKeyExponentLength() + iccPkString;

        // Hash
        String dataForHash = commonInput + buildIccPublicKeyRemainder() + this.mIccCert.getPublicKeyExponent() + buildRecord1Value() + this.mAip;
        String dataForCertificate = "6A" + commonInput + sha1(dataForHash) + "BC";

        return Tlv.create("9F46", this.mIssuerCert.sign(dataForCertificate));

    }

    /**
     * Builds the part of the ICC public key modulus that does not fit in the
     * ICC certificate.
     *
     * @return the remainder, or an empty string if there is none
     */
    private String buildIccPublicKeyRemainder() {

        int issuerPublicKeyLength = this.mIssuerCert.getPublicKeyLengthBytes();
        int iccPublicKeyLength = this.mIccCert.getPublicKeyLengthBytes();
        // Example: with a 176-byte issuer key and a 144-byte ICC key, the last 10 bytes, 20 hex
        // digits from offset 268, form the remainder.
        if (iccPublicKeyLength <= issuerPublicKeyLength - 42) {
            // No remainder sent
            return "";
        }
        StringBuilder pkRemainder = new StringBuilder();
        int start = 2 * (issuerPublicKeyLength - 42);
        int end = this.mIccCert.getPublicKeyModulus().length();
        pkRemainder.append(this.mIccCert.getPublicKeyModulus().substring(start, end));
        return pkRemainder.toString();
    }

    /**
     * This value is also hashed into the ICC certificate. Unlike the SFI 2 builder, the CVM list
     * here is fixed.
     */
    private String buildRecord1Value() {
        StringBuilder builder = new StringBuilder();
        // @formatter:off
        builder.append(Tlv.create("5A", Utils.padPan(this.mPan))) // PAN
                .append(Tlv.create("5F24", this.mApplicationExpiryDate)) // Application Expiration Date
                .append(Parameters.APPLICATION_EFFECTIVE_DATE) // Application Effective date (491231)
                .append(Tlv.create("5F28", this.mIssuerCountryCode)) // Issuer country code
                .append(Tlv.create("5F34", this.mPanSequenceNumber)) // PAN Sequence Number
                .append(Parameters.CDOL1) // CDOL1
                .append(Parameters.TLV_8D) // CDOL2
                .append(Parameters.DEFAULT_CVM_LIST_OPTIONS_ALTERNATE) // CVM list
                .append(this.mApplicationUsageControl) // Application Usage Control
                .append(Parameters.APPLICATION_VERSION_NUMBER) // Application Version Number
                .append(Parameters.IAC_DEFAULT) // Issuer Action Code - Default
                .append(Parameters.IAC_DENIAL) // Issuer Action Code - Denial
                .append(Parameters.IAC_ONLINE) // Issuer Action Code - Online
                .append(Tlv.create("9F42", this.mApplicationCurrencyCode)) // Application Currency Code
                .append(Parameters.SDA_TAG_LIST); // SDA Tag List

        // @formatter:on

        builder.append(buildTrack2EquivalentData());
        return builder.toString();
    }
}
