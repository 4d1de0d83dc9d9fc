package com.sylatix.mcbp.provisioning.simulator.core.profile;

import com.sylatix.mcbp.provisioning.simulator.core.crypto.CertificateWrapper;
import com.sylatix.mcbp.provisioning.simulator.core.utils.Tlv;
import com.sylatix.mcbp.provisioning.simulator.core.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Class that helps building the records of SFI 2. Use
 * {@link #build(int)} to build a record.
 *
 */
class Sfi2Builder {
    private String mPan = Parameters.DEFAULT_PAN;
    private String mApplicationExpiryDate = Parameters.DEFAULT_APPLICATION_EXPIRY_DATE;
    private String mIssuerCountryCode = Parameters.DEFAULT_COUNTRY_CODE;
    private String mPanSequenceNumber = Parameters.DEFAULT_PAN_SEQUENCE_NUMBER;
    private String mApplicationUsageControl = "9F0702FF00"; // Disable cashback
    private String mApplicationCurrencyCode = Parameters.DEFAULT_CURRENCY_CODE; // EUR
    private String mAip = Parameters.DEFAULT_CONTACTLESS_AIP;
    private String mCvmList = Parameters.DEFAULT_CVM_LIST_OPTIONS;// No CVM Required
    private String mCertificationAuthorityPublicKeyIndex;

    // MMYY
    private String mIssuerCertificateExpiryDate;
    private String mIccCertificateExpiryDate;

    private CertificateWrapper mIssuerCert;
    private CertificateWrapper mCaCert;
    private CertificateWrapper mIccCert;

    private String mDiscretionaryData = Parameters.DEFAULT_DISCRETIONARY_DATA;

    private String mServiceCode = Parameters.DEFAULT_SERVICE_CODE;

    private boolean mExtendedRecordSet = false;

    /**
     * Hashes the bytes the hex string encodes, not its characters. Returns the 20-byte digest as
     * 40 lower-case hex digits, or null when SHA-1 is unavailable. Input that is not valid hex,
     * such as an odd number of digits, throws IllegalArgumentException.
     */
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
    public Sfi2Builder withIssuerCertificate(CertificateWrapper certificate) {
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
    public Sfi2Builder withCaCertificate(CertificateWrapper certificate) {
        this.mCaCert = certificate;
        // The key index is read at this call, so tag 8F in record 2 follows the CA certificate
        // given here.
        this.mCertificationAuthorityPublicKeyIndex = certificate.getIndex();
        return this;
    }

    /**
     * Switches the profile to the Online PIN CVM.
     * @return this
     */
    public Sfi2Builder usingOnlinePin() {
        // Changes the AIP and the CVM list together. The AIP is also hashed into the ICC
        // certificate, so records 1 and 3 must both be built on the same side of this call.
        this.mAip = Parameters.AIP_ONLINE_PIN;
        this.mCvmList = Parameters.CVM_LIST_ONLINE_PIN;
        return this;
    }

    /**
     * Sets the certificate used for CDA.
     *
     * @param certificate
     *            The ICC certificate
     * @return this
     */
    public Sfi2Builder withIccCertificate(CertificateWrapper certificate) {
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
    public Sfi2Builder withPan(String pan) {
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
    public Sfi2Builder withExpiryDate(String expiryDate) {
        this.mApplicationExpiryDate = expiryDate;
        // Both certificate dates are set only here, so this must be called before records 2 and 3
        // are built. Example: "201231" becomes "1220".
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
    public Sfi2Builder withCountryCode(String countryCode) {
        // A three-digit numeric code is left-padded to two bytes, so "380" becomes "0380". Other
        // lengths are kept as given.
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
    public Sfi2Builder withPanSequenceNumber(String panSequenceNumber) {
        this.mPanSequenceNumber = panSequenceNumber;
        return this;

    }

    /**
     * Enable cash back feature on profile.
     *
     * @return the builder
     */
    public Sfi2Builder withCashBack() {
        // Replaces the whole tag 9F07 TLV, not just its value.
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
    public Sfi2Builder withCurrencyCode(String currency) {
        // Same padding as the country code: "978" becomes "0978".
        this.mApplicationCurrencyCode = (currency.length() == 3) ? "0" + currency : currency;
        return this;
    }

    /**
     * Sets the discretionary data component of Track 2 data.
     *
     * @param discretionaryData
     *            The discretionary data
     * @return the builder
     */
    public Sfi2Builder withDiscretionaryData(String discretionaryData) {
        this.mDiscretionaryData = discretionaryData;
        return this;
    }

    /**
     * Sets the service code.
     *
     * @param serviceCode the service code
     * @return the builder.
     */
    public Sfi2Builder withServiceCode(String serviceCode) {
        this.mServiceCode = serviceCode;
        return this;
    }

    /**
     * Builds a record of SFI 2.
     *
     * @param recordNumber
     *            The number of the record to build, from 1 to 3.
     * @return the record value for SFI 02, in a tag 70 template
     * @throws IllegalArgumentException
     *             if the record number is not supported
     */
    public String build(int recordNumber) {
        String value;
        // Record 1 needs no certificate. Record 2 needs the CA and issuer certificates, and record
        // 3 needs the issuer and ICC certificates.
        switch (recordNumber) {
        case 1:
            return Tlv.create("70", buildRecord1Value());
        case 2:
            String issuerPublicKeyRemainder = buildIssuerPublicKeyRemainder();
            // Tag 92 is left out when the whole issuer modulus fits in its certificate.
            value = Tlv.create("8F", this.mCertificationAuthorityPublicKeyIndex)
                    + Tlv.create("9F32", this.mIssuerCert.getPublicKeyExponent())
                    + (issuerPublicKeyRemainder.equals("") ? "" : Tlv.create("92", issuerPublicKeyRemainder))
                    + buildIssuerPublicKeyCertificate();
            return Tlv.create("70", value);

        case 3:
            String iccPublicKeyRemainder = buildIccPublicKeyRemainder();

            if (iccPublicKeyRemainder.equals("")) {
                // Remainder is considered absent when it's an empty string
                // Absent remainder should not include 9F48 tag
            } else {
                iccPublicKeyRemainder = Tlv.create("9F48", iccPublicKeyRemainder);
            }

            value = Tlv.create("9F47", this.mIccCert.getPublicKeyExponent()) + iccPublicKeyRemainder + buildIccPublicKeyCertificate();
            return Tlv.create("70", value);
        case 4:
            // Extended record 1, if configured
            if (!this.mExtendedRecordSet) {
                throw new IllegalArgumentException("Record not supported: " + recordNumber);
            }
            throw new RuntimeException("not implemented yet");
        case 5:
            // Extended record 2, if configured.
            if (!this.mExtendedRecordSet) {
                throw new IllegalArgumentException("Record not supported: " + recordNumber);
            }
            throw new RuntimeException("not implemented yet");
        default:
            // Unsupported numbers throw here, whereas the SFI 1 and SFI 4 builders return null.
            throw new IllegalArgumentException("Record not supported: " + recordNumber);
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

    /**
     * The issuer certificate is as long as the CA key, and 36 of its bytes are overhead, so CA
     * length minus 36 bytes of the issuer modulus fit. Example: with a 248-byte CA key and a
     * 248-byte issuer key, 212 bytes fit. The last 36 bytes, 72 hex digits from offset 424, go
     * into tag 92.
     *
     * @return the remainder, or an empty string if there is none
     */
    private String buildIssuerPublicKeyRemainder() {
        int caPublicKeyLength = this.mCaCert.getPublicKeyLengthBytes();
        int issuerPublicKeyLength = this.mIssuerCert.getPublicKeyLengthBytes();
        StringBuilder pkRemainder = new StringBuilder();
        if (issuerPublicKeyLength <= caPublicKeyLength - 36) {
            // No remainder sent
            return "";
        } else {
            int start = 2 * (caPublicKeyLength - 36);
            int end = this.mIssuerCert.getPublicKeyModulus().length();
            pkRemainder.append(this.mIssuerCert.getPublicKeyModulus().substring(start, end));
            return pkRemainder.toString();
        }
    }

    private String buildIssuerPublicKeyCertificate() {
        // The issuer identifier is the first six PAN digits followed by FF, so the PAN needs at
        // least six characters. With the 3-byte serial number EMV defines, the overhead is 6A, 02,
        // identifier 4, date 2, serial 3, 01, 01, key length, exponent length, hash 20 and BC,
        // which is 36 bytes.
        String commonInput = "02" + this.mPan.substring(0, 6) + "FF" + this.mIssuerCertificateExpiryDate
                + this.mIssuerCert.getCertificateSerialNumber() + Parameters.SHA_ALGORITHM_INDICATOR + Parameters.PK_ALGORITHM_INDICATOR
                + Integer.toHexString(this.mIssuerCert.getPublicKeyLengthBytes()) + this.mIssuerCert.getPublicKeyExponentLength();
        String issuerPkKey = this.mIssuerCert.getPublicKeyModulus();
        int availableBytes = this.mCaCert.getPublicKeyLengthBytes() - 36;
        int issuerPublicKeyLength = this.mIssuerCert.getPublicKeyLengthBytes();
        StringBuilder issuerPkString = new StringBuilder();
        // When the key length equals the available space, the else branch copies the whole modulus
        // with no padding.
        if (availableBytes > issuerPublicKeyLength) {
            // Add B bytes at the end
            issuerPkString.append(issuerPkKey);
            int totalNibbles = 2 * availableBytes;
            while (issuerPkString.length() < totalNibbles) {
                issuerPkString.append("B");
            }
        } else {
            // Only the leading part of the modulus fits in the certificate
            issuerPkString.append(issuerPkKey.substring(0, 2 * availableBytes));
        }
        // The hash covers the key field as the certificate holds it, then the remainder and the
        // exponent.
        String dataForHash = commonInput + issuerPkString + buildIssuerPublicKeyRemainder() + this.mIssuerCert.getPublicKeyExponent();
        String hash = sha1(dataForHash);
        // Header and trailer of the data to sign
        String dataForCertificate = "6A" + commonInput + issuerPkString + hash + "BC";

        return Tlv.create("90", this.mCaCert.sign(dataForCertificate));
    }

    private String buildIccPublicKeyCertificate() {
        // Pad the PAN with F up to 20 digits
        StringBuilder pan = new StringBuilder(this.mPan);
        while (pan.length() < 20) {
            pan.append("F");
        }

        // ICC modulus, padded with B or cut to fit in the issuer key
        String iccMod = this.mIccCert.getPublicKeyModulus();
        // The overhead is 42 bytes: 6A, 04, PAN 10, date 2, serial 3, 01, 01, key length, exponent
        // length, hash 20 and BC. Example: a 176-byte issuer key leaves 134 bytes for the ICC
        // modulus.
        int availableBytes = this.mIssuerCert.getPublicKeyLengthBytes() - 42;
        int iccPublicKeyLength = this.mIccCert.getPublicKeyLengthBytes();
        StringBuilder iccPkString = new StringBuilder();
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
        // Example: with a 176-byte issuer key and a 144-byte ICC key, 134 bytes fit. The last 10
        // bytes, 20 hex digits from offset 268, are the remainder.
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
     * This value is both record 1 and part of the ICC certificate hash, so any edit here changes
     * the signature.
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
                    .append(this.mCvmList) // CVM list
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
