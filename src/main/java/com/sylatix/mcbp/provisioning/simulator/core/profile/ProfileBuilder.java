package com.sylatix.mcbp.provisioning.simulator.core.profile;

import com.sylatix.mcbp.provisioning.simulator.core.crypto.CertificateStore;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CertificateWrapper;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.DigitizedCardProfile;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.MppLiteModule;
import com.sylatix.mcbp.provisioning.simulator.core.output.CardProfileTranscoder;
import com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile.McbpV1CardProfileTranscoder;
import com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile.MdesCardProfileTranscoder;

import flexjson.JSONSerializer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import org.apache.commons.validator.routines.checkdigit.CheckDigitException;
import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;

/**
 * The builder for the digitized card profile
 *
 */
public class ProfileBuilder {

    /**
     * The MPP module profile builder
     */
    private MppModuleProfileBuilder mMppModuleProfileBuilder;
    /**
     * the business logic module builder
     */
    private BusinessLogicModuleProfileBuilder businessLogicModuleProfileBuilder;
    /**
     * The funding PAN
     */
    private String mFundingPan = null;
    /**
     * The device PAN
     */
    private String mDevicePan = null;
    /**
     * The application expiry date
     */
    private String mApplicationExpiryDate = null;
    /**
     * The PAN Sequence Number
     */
    private String mPanSequenceNumber = Parameters.DEFAULT_PAN_SEQUENCE_NUMBER;

    private String mCardMetadata = "";
    /**
     * The JSON encoder
     */
    private CardProfileTranscoder mJsonTranscoder = new McbpV1CardProfileTranscoder();
    /**
     * Remote payment flag
     */
    private boolean mRemotePaymentSupport = false;
    /**
     * Contactless payment flag
     */
    private boolean mContactlessSupport = false;
    /**
     * Tokenization
     */
    private boolean mTokenization = true;
    /**
     * The PAN length
     */
    private int mPanLength = Parameters.MASTERCARD_PAN_LENGTH;

    /**
     * Plain constructor
     */
    public ProfileBuilder() {
        mMppModuleProfileBuilder = new MppModuleProfileBuilder();
        businessLogicModuleProfileBuilder = new BusinessLogicModuleProfileBuilder();

        CertificateStore.setInstance();
        // All three certificates default to the "F3" entries of the store. withCaCertificate,
        // withIssuerCertificate and withIccCertificate replace them.
        mMppModuleProfileBuilder.withIccCertificate(CertificateStore.getIccCertificate("F3"));

        mMppModuleProfileBuilder.withIssuerCertificate(CertificateStore.getIssuerCertificate("F3"));

        mMppModuleProfileBuilder.withCaCertificate(CertificateStore.getCaCertificate("F3"));
    }

    /**
     * Turns off tokenization Do not use unless you know exactly what you are
     * doing!
     */
    public ProfileBuilder withoutTokenization() {
        mTokenization = false;
        // If withPan ran earlier, the device PAN reverts to the untokenized funding PAN. Any later
        // withPan also skips tokenization, because mTokenization stays false.
        mDevicePan = mFundingPan;
        // update the profile with this new PAN
        mMppModuleProfileBuilder.withPan(mDevicePan);

        return this;
    }

    /**
     * Changes the PAN length Does not affect the validity of the Luhn Check
     * digit
     *
     * @param newLength new PAN length (between 9 and 19)
     */
    public ProfileBuilder withPanLengthOf(int newLength) {
        // Bounds are inclusive. Only withRandomPan reads mPanLength; withPan takes any PAN as
        // given.
        if (newLength < 9 || newLength > 19) {
            throw new IllegalArgumentException("Pan length must be between 9 and 19 digits");
        }

        mPanLength = newLength;
        return this;
    }

    /**
     * Generates a new test PAN. This test Bin range is owned by MasterCard This
     * cannot be used in production systems !
     *
     */
    public ProfileBuilder withRandomTestPan() {
        // MasterCard test range
        String testPanBin = "51860092005";

        // An 11-digit BIN, so at the default length of 16 there are 4 random digits plus the check
        // digit.
        return withRandomPan(testPanBin);
    }

    /**
     * get a random PAN from a given BIN
     *
     * @param bin the BIN to use when generating the PAN
     */
    public ProfileBuilder withRandomPan(String bin) {

        // BIN sanity check
        if (bin.length() < 2 || bin.length() > 12) {
            // The BIN needs 2 to 12 characters, so its first two characters can be read as the
            // network ID below.
            throw new IllegalArgumentException("Invalid BIN size: " + bin.length());
        }

        // check the network identifier
        int nid = Integer.valueOf(bin.substring(0, 2), 10);
        // Integer.valueOf above already throws NumberFormatException if either of the first two
        // characters is not a digit, before the digit loop runs. Only IDs 51 to 55 pass.
        if ((nid < 51) | (nid > 55)) {
            throw new IllegalArgumentException("Illegal Network ID for a MasterCard PAN: " + nid);
        }

        // only digits
        for (int ii = 0; ii < bin.length(); ii++) {
            if ((bin.charAt(ii) < '0') || (bin.charAt(ii) > '9')) {
                throw new IllegalArgumentException("Invalid BIN digit: " + bin);
            }
        }

        // generate the PAN
        StringBuilder pan = new StringBuilder(bin);
        Random rand = new Random();
        // Leaves one place for the Luhn digit: length 16 with an 11-digit BIN adds 4 digits. If
        // the BIN is at least mPanLength - 1 long, no digits are added and the PAN is just the BIN
        // plus the check digit.
        for (int ii = 0; ii < mPanLength - bin.length() - 1; ii++) {
            int digit = (Math.abs(rand.nextInt()) % 10);
            pan.append(digit);
        }

        // append the check digit
        LuhnCheckDigit luhn = new LuhnCheckDigit();
        try {
            // calculate returns the digit that makes the whole string pass Luhn. For example,
            // "7992739871" yields 3.
            pan.append(luhn.calculate(pan.toString()));
        } catch (CheckDigitException e) {
            throw new RuntimeException("Unable to calculate the Luhn Check for the given PAN");
        }

        // finally, use the generated PAN
        withPan(pan.toString());
        // withPan stores the generated PAN as the funding PAN. When tokenization is on, the MPP
        // module and the DCID get the tokenized form instead.
        return this;
    }

    /**
     * Sets the funding PAN and derives the device PAN from it
     *
     * @param pan the PAN you would like to use
     */
    public ProfileBuilder withPan(String pan) {
        // tokenizer
        PanDigitizer panDigitizer = PanDigitizer.INSTANCE;
        // store the funding PAN
        mFundingPan = pan;
        // tokenize if needed
        mDevicePan = (mTokenization ? panDigitizer.tokenize(mFundingPan) : mFundingPan);
        // update the profile with this new PAN
        mMppModuleProfileBuilder.withPan(mDevicePan);

        return this;
    }

    /**
     * Changes the PAN Expiry date on the device
     *
     * @param date the new PAN Expiry date
     */
    public ProfileBuilder withApplicationExpiryDate(String date) {
        // set the date on the MPPLite module ONLY
        mMppModuleProfileBuilder.withApplicationExpiryDate(date);
        // store the given date
        mApplicationExpiryDate = date;

        return this;
    }

    /**
     * Change the PAN Sequence Number
     *
     * @param psn the new PAN Sequence Number
     */
    public ProfileBuilder withPanSequenceNumber(String psn) {
        // set the PSN on the MPPLite only
        mMppModuleProfileBuilder.withPanSequenceNumber(psn);
        // store the given PSN internally
        mPanSequenceNumber = psn;

        return this;
    }

    /**
     * Adds the support for Magstripe payments
     */
    public ProfileBuilder withMagstripe() {
        mMppModuleProfileBuilder.withMagstripe();
        mContactlessSupport = true;
        return this;
    }

    /**
     * Adds the support for MChip payments
     */
    public ProfileBuilder withMChip() {
        mMppModuleProfileBuilder.withMChip();
        mContactlessSupport = true;
        return this;
    }

    /**
     * Add support for remote payments
     */
    public ProfileBuilder withRemotePaymentSupport() {
        mMppModuleProfileBuilder.withRemotePaymentSupport();
        mRemotePaymentSupport = true;
        return this;
    }

    /**
     * Adds the support for US Maestro processing for Magstripe and MChip. THIS
     * MUST BE CALLED AFTER THE withMChip() and withMagstripe() method calls
     */
    public ProfileBuilder withUsMaestro() {
        mMppModuleProfileBuilder.withUsMaestro();
        // Every contactless mode, US Maestro included, sets the same flag, and nothing clears it.
        mContactlessSupport = true; // US Maestro is always on contactless
        // mode
        return this;
    }

    /**
     * Set the MPP module currency code
     */
    public ProfileBuilder usingCurrency(String code) {
        mMppModuleProfileBuilder.usingCurrencyCode(code);
        return this;
    }

    public ProfileBuilder withCrmCountryCode(String value) {
        mMppModuleProfileBuilder.withCrmCountryCode(value);
        return this;
    }

    public ProfileBuilder withCurrencyCode(String value) {
        mMppModuleProfileBuilder.withCurrencyCode(value);
        return this;
    }

    public ProfileBuilder withDsrpCvrMaskAnd(String value) {
        mMppModuleProfileBuilder.withDsrpCvrMaskAnd(value);
        return this;
    }

    public ProfileBuilder withDsrpCiacDecline(String value) {
        mMppModuleProfileBuilder.withDsrpCiacDecline(value);
        return this;
    }

    public ProfileBuilder withDsrpIssuerApplicationData(String value) {
        mMppModuleProfileBuilder.withDsrpIssuerApplicationData(value);
        return this;
    }

    public ProfileBuilder withAlternateContactlessCvrMaskAnd(String value) {
        mMppModuleProfileBuilder.withAlternateContactlessCvrMaskAnd(value);
        return this;
    }

    public ProfileBuilder withAlternateContactlessCiacDecline(String value) {
        mMppModuleProfileBuilder.withAlternateContactlessCiacDecline(value);
        return this;
    }

    public ProfileBuilder withContactlessCiacDeclineOnPpms(String value) {
        mMppModuleProfileBuilder.withContactlessCiacDeclineOnPpms(value);
        return this;
    }

    public ProfileBuilder withContactlessIssuerApplicationData(String value) {
        mMppModuleProfileBuilder.withContactlessIssuerApplicationData(value);
        return this;
    }

    public ProfileBuilder withContactlessCvrMaskAnd(String value) {
        mMppModuleProfileBuilder.withContactlessCvrMaskAnd(value);
        return this;
    }

    public ProfileBuilder withContactlessCiacDecline(String value) {
        mMppModuleProfileBuilder.withContactlessCiacDecline(value);
        return this;
    }

    public ProfileBuilder withAdditionalCheckTable(String value) {
        mMppModuleProfileBuilder.withAdditionalCheckTable(value);
        return this;
    }

    public ProfileBuilder withRandomIccKey() {
        // Parameters.DEFAULT_RSA_KEY_SIZE (96) lies inside the 64 to 176 range checked below.
        withRandomIccKey(Parameters.DEFAULT_RSA_KEY_SIZE);

        return this;
    }

    public ProfileBuilder withRandomIccKey(int iccKeySize) {
        // Bounds are inclusive. Out-of-range sizes throw before the MPP module builder is touched.
        if (iccKeySize >= 64 && iccKeySize <= 176) {
            mMppModuleProfileBuilder.withRandomIccKey(iccKeySize);
        } else {
            throw new IllegalArgumentException("Invalid RSA key size: " + iccKeySize);
        }
        return this;
    }

    public ProfileBuilder withCardLayoutDescription(String value) {
        // Card layout goes to the business logic module, not to the MPP module like the other
        // settings.
        businessLogicModuleProfileBuilder.withCardLayoutDescription(value);
        return this;
    }

    public ProfileBuilder withCaCertificate(CertificateWrapper certificate) {
        mMppModuleProfileBuilder.withCaCertificate(certificate);
        return this;
    }

    public ProfileBuilder withIssuerCertificate(CertificateWrapper certificate) {
        mMppModuleProfileBuilder.withIssuerCertificate(certificate);
        return this;
    }

    public ProfileBuilder withIssuerMasterKey(String masterKey) {
        mMppModuleProfileBuilder.withIssuerMasterKey(masterKey);
        return this;
    }

    public ProfileBuilder withIccCertificate(CertificateWrapper certificate) {
        mMppModuleProfileBuilder.withIccCertificate(certificate);
        return this;
    }

    public ProfileBuilder withCardMetadata(String value) {
        mCardMetadata = value;
        return this;
    }

    public ProfileBuilder withServiceCode(String value) {
        mMppModuleProfileBuilder.withServiceCode(value);
        return this;
    }

    public ProfileBuilder withDiscretionaryData(String value) {
        mMppModuleProfileBuilder.withDiscretionaryData(value);
        return this;
    }

    public ProfileBuilder withUsAipMaskingFunctionality() {
        mMppModuleProfileBuilder.withUsAipMaskingFunctionality();
        return this;
    }

    public ProfileBuilder usingOnlinePin() {
        mMppModuleProfileBuilder.usingOnlinePin();
        return this;
    }

    public ProfileBuilder withIssuerUrl(String url) {
        mMppModuleProfileBuilder.withIssuerUrl(url);
        return this;
    }

    public ProfileBuilder usingJsonFormat(CardProfileTranscoder jsonTranscoder) {
        // Whichever using...Format call comes last wins. Without one, output uses the McbpV1
        // transcoder set at construction.
        mJsonTranscoder = jsonTranscoder;

        return this;
    }

    public ProfileBuilder usingRawJsonFormat(final String rootNodeName) {
        mJsonTranscoder = new CardProfileTranscoder() {

            @Override
            public String toJson(DigitizedCardProfile profile) {
                JSONSerializer serializer = new JSONSerializer();

                // skip the class name
                serializer.exclude("*.class");

                // set the root name for this JSON object
                if (rootNodeName != null && !rootNodeName.equals("")) {
                    // With a null or empty name no root node is set, and flexjson's default layout
                    // is used.
                    serializer.rootName(rootNodeName);
                }

                return serializer.serialize(profile);
            }
        };

        return this;
    }

    /**
     * Set the profile transcoder references to a Mastercard Mobile Digitization System (MDES)
     *
     * @param keyEncryptionKey The Mastercard key to encrypt the ICC KEK
     * @return <code>this</code>
     */
    public ProfileBuilder usingMdesCmsDedicatedJsonFormatWithKek(String keyEncryptionKey) {
        mJsonTranscoder = MdesCardProfileTranscoder.usingCmsDedicatedOutputWithKek(keyEncryptionKey);
        return this;
    }

    /**
     * Set the profile transcoder references to a Mastercard Mobile Digitization System (MDES)
     *
     * @param iccKek                  The ICC KEK, 16 byte long (always transmitted encrypted)
     * @param iccKekEncryptionKey     The Mastercard public encrypted key(P1024KEx - Device Wallet Certificate) to encrypt the ICC KEK
     * @param iccKekEncryptionKeyId   Certificate ID MDES assigns to the public encrypted key to encrypt the ICC KEK (example: 2015v1)
     * @return <code>this</code>
     */
    public ProfileBuilder usingMdesCmsCoreJsonFormatWithKeys(String iccKek,
                                                             String iccKekEncryptionKey, String iccKekEncryptionKeyId) {
        mJsonTranscoder = MdesCardProfileTranscoder.usingCmsCoreOutputWithKeys(iccKek, iccKekEncryptionKey, iccKekEncryptionKeyId);
        return this;
    }

    public ProfileBuilder usingMcbpV1JsonFormat() {
        mJsonTranscoder = new McbpV1CardProfileTranscoder();
        return this;
    }

    /**
     * Builds this DigitizedCard profile as JSON
     *
     * @return the generated {@link DigitizedCardProfile} encoded as JSON
     */
    public String buildAsJson() {
        // Each call runs build() again, so every JSON output carries a fresh DCID timestamp.
        return mJsonTranscoder.toJson(build());
    }

    /**
     * Builds the Digitized Card profile
     *
     * @return the generated {@link DigitizedCardProfile}
     */
    public DigitizedCardProfile build() {
        //
        // create the digitized card profile and set the MPP module
        //
        DigitizedCardProfile digitizedCardProfile = new DigitizedCardProfile();
        // set the business logic
        digitizedCardProfile.setBusinessLogicModule(businessLogicModuleProfileBuilder.build());

        // set the MPP profile
        MppLiteModule mppLiteModule = mMppModuleProfileBuilder.build();
        // build() resets nothing, so it can be called again after more with... calls, and the new
        // profile reflects them.
        digitizedCardProfile.setMppLiteModule(mppLiteModule);
        // set the Remote Payment flag
        digitizedCardProfile.setRemotePaymentSupported(mRemotePaymentSupport);
        // set the contactless support flag
        digitizedCardProfile.setContactlessSupported(mContactlessSupport);
        // set the card metadata
        digitizedCardProfile.setCardMetadata(mCardMetadata);

        // we will now extract the DigitizedCardId (DCID)
        // the DCID is a concatenation of all data elements, with the PAN
        // padded with F's to 20 characters
        // DCID = (PAN + F's) + PAN Sequence Number + (yyMMddHHmmss)
        StringBuilder dcId = new StringBuilder();

        // the PAN
        dcId.append(mDevicePan);

        // pad the PAN with F's
        for (int ii = mDevicePan.length(); ii < 20; ii++) {
            // A PAN is required here: with mDevicePan null, length() throws NullPointerException.
            // A 16-digit PAN gets "FFFF", and a PAN of 20 or more digits gets no padding.
            dcId.append("F");
        }

        // the PAN sequence number
        dcId.append(mPanSequenceNumber);

        // finally, the date, with this exact format
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        // The time part uses the current clock and default time zone, so builds in different
        // seconds give different DCIDs. With PSN "01" and a 16-digit PAN, the DCID is 20 + 2 + 12
        // = 34 characters. If withPanSequenceNumber was never called, the default PSN "01" is used,
        // as in the records.
        Calendar cal = Calendar.getInstance();
        dcId.append(format.format(cal.getTime()));

        // add the DCID to the digitized card profile
        digitizedCardProfile.setDigitizedCardId(dcId.toString());

        return digitizedCardProfile;
    }
}
