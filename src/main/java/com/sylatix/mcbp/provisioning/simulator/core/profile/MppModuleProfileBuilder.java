/*
 * Assembles a simulated card profile as an MppLiteModule with three sections: card risk management
 * data, contactless payment data and remote payment data. Each with-method stores a value and,
 * where that value appears in card records, also passes it to the SFI 1, 2 and 4 record builders
 * and the track 2 builder, so the PAN and expiry date stay the same everywhere. build() reads this
 * state after all settings are made. The four feature flags decide which records and sections are
 * filled and which are set to empty strings. The sub-builders are fields, so anything set on them,
 * including by build() itself, carries over to later build() calls.
 */
package com.sylatix.mcbp.provisioning.simulator.core.profile;

import com.sylatix.mcbp.provisioning.simulator.core.crypto.CertificateStore;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CertificateWrapper;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.AlternateContactlessPaymentData;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.CardRiskManagementData;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.ContactlessPaymentData;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.IccPrivateKeyCrtComponents;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.MppLiteModule;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.Record;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.RemotePaymentData;
import com.sylatix.mcbp.provisioning.simulator.core.utils.Tlv;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Hex;

/**
 * A helper object to build a {@link MppLiteModule} from internal ad-hoc
 * representation and the application information provided by its caller.
 *
 * @see MppLiteModule
 */
class MppModuleProfileBuilder {
    /**
     * Every field starts at a default, so build() works without any setter except the ICC
     * certificate, which M/Chip and US Maestro need.
     */
    private String mPan = Parameters.DEFAULT_PAN;
    private String mApplicationExpiryDate = Parameters.DEFAULT_APPLICATION_EXPIRY_DATE;
    private String mPanSequenceNumber = Parameters.DEFAULT_PAN_SEQUENCE_NUMBER;
    private boolean mMagStripeSupported = false;
    private boolean mMchipSupported = false;
    private boolean mRemotePaymentSupported = false;
    private boolean mUsMaestroSupported = false;
    private String mCrmCountryCode = Parameters.DEFAULT_COUNTRY_CODE;
    /**
     * Stays null until buildRecords() runs with magstripe enabled, so it may only be read after
     * the records are built.
     */
    private String mPinIvCvc3Track2 = null;
    /**
     * Null until withIccCertificate or withRandomIccKey is called; buildContactlessPaymentData
     * dereferences it when M/Chip or US Maestro is on, and throws NullPointerException if it was
     * never set.
     */
    private CertificateWrapper mIccCertificate;
    private String mAdditionalCheckTable = Parameters.DEFAULT_ADDITIONAL_CHECK_TABLE;
    private String mContactlessCiacDecline = Parameters.DEFAULT_CONTACTLESS_CIAC_DECLINE;
    private String mContactlessCvrMaskAnd = Parameters.DEFAULT_CONTACTLESS_CVR_MASK_AND;
    private String mContactlessIssuerApplicationData = Parameters.DEFAULT_CONTACTLESS_ISSUER_APPLICATION_DATA;
    private String mContactlessCiacDeclineOnPpms = Parameters.DEFAULT_CIAC_DECLINE_ON_PPMS;
    private String mAlternateContactlessCiacDecline = Parameters.DEFAULT_ALTERNATE_CONTACTLESS_CIAC_DECLINE;
    private String mAlternateContactlessCvrMaskAnd = Parameters.DEFAULT_ALTERNATE_CONTACTLESS_CVR_MASK_AND;
    private String mDsrpIssuerApplicationData = Parameters.DEFAULT_DSRP_ISSUER_APPLICATION_DATA;
    private String mDsrpCiacDecline = Parameters.DEFAULT_DSRP_CIAC_DECLINE;
    private String mDsrpCvrMaskAnd = Parameters.DEFAULT_DSRP_CVR_MASK_AND;
    private String mIssuerContactlessMasterKey = "9E88882F24198E6FC718F07D7B22584F";
    /**
     * Replaced by withUsAipMaskingFunctionality; only the main payment FCI uses it, while the
     * alternate FCI always uses the default PDOL.
     */
    private String mPdol = Parameters.DEFAULT_PDOL;
    private boolean mOnlinePin = false;

    /**
     * Sub-builders that hold their own copy of the shared values; the with-methods below keep them
     * in step with this object's fields.
     */
    private Sfi1Builder mSfi1Builder;
    private Sfi2Builder mSfi2Builder;
    private Sfi4Builder mSfi4Builder;
    private Track2DataBuilder mTrack2DataBuilder;
    private String mIssuerUrl = Parameters.DEFAULT_ISSUER_URL;

    /**
     * The sub-builders are seeded with the same default PAN and expiry date as the fields, so they
     * agree even if withPan or withApplicationExpiryDate is never called.
     */
    public MppModuleProfileBuilder() {
        CertificateStore.setInstance();

        mSfi1Builder = new Sfi1Builder();
        mSfi1Builder.withPan(Parameters.DEFAULT_PAN).withExpiryDate(Parameters.DEFAULT_APPLICATION_EXPIRY_DATE);
        mSfi2Builder = new Sfi2Builder();
        mSfi2Builder.withPan(Parameters.DEFAULT_PAN).withExpiryDate(Parameters.DEFAULT_APPLICATION_EXPIRY_DATE);
        mSfi4Builder = new Sfi4Builder();
        mSfi4Builder.withPan(Parameters.DEFAULT_PAN).withExpiryDate(Parameters.DEFAULT_APPLICATION_EXPIRY_DATE);
        mTrack2DataBuilder = new Track2DataBuilder();
        mTrack2DataBuilder.withPan(Parameters.DEFAULT_PAN).withApplicationExpiryDate(Parameters.DEFAULT_APPLICATION_EXPIRY_DATE);
    }

    /**
     * mPan is still kept here because remote payment data and the PIN IV/CVC3 builder read it
     * directly instead of going through a sub-builder.
     */
    public MppModuleProfileBuilder withPan(final String pan) {
        this.mPan = pan;
        this.mSfi1Builder.withPan(pan);
        this.mSfi2Builder.withPan(pan);
        this.mSfi4Builder.withPan(pan);
        this.mTrack2DataBuilder.withPan(pan);
        return this;
    }

    public MppModuleProfileBuilder withApplicationExpiryDate(final String expiryDate) {
        this.mApplicationExpiryDate = expiryDate;
        this.mSfi1Builder.withExpiryDate(expiryDate);
        this.mSfi2Builder.withExpiryDate(expiryDate);
        this.mSfi4Builder.withExpiryDate(expiryDate);
        this.mTrack2DataBuilder.withApplicationExpiryDate(expiryDate);
        return this;
    }

    /**
     * Only the SFI 2 and SFI 4 builders receive the sequence number; SFI 1 and track 2 are not
     * given it.
     */
    public MppModuleProfileBuilder withPanSequenceNumber(final String panSequenceNumber) {
        this.mPanSequenceNumber = panSequenceNumber;
        this.mSfi2Builder.withPanSequenceNumber(panSequenceNumber);
        this.mSfi4Builder.withPanSequenceNumber(panSequenceNumber);
        return this;
    }

    /**
     * Besides the SFI builders, the field is read by the CRM data and both payment FCIs.
     */
    public MppModuleProfileBuilder withCrmCountryCode(final String crmCountryCode) {
        this.mCrmCountryCode = crmCountryCode;
        this.mSfi2Builder.withCountryCode(crmCountryCode);
        this.mSfi4Builder.withCountryCode(crmCountryCode);
        return this;
    }

    /**
     * Does the same as withCurrencyCode; both forward to the SFI 2 and SFI 4 builders only.
     */
    public MppModuleProfileBuilder usingCurrencyCode(final String currencyCode) {
        this.mSfi2Builder.withCurrencyCode(currencyCode);
        this.mSfi4Builder.withCurrencyCode(currencyCode);
        return this;
    }

    public MppModuleProfileBuilder withMagstripe() {
        this.mMagStripeSupported = true;
        return this;
    }

    public MppModuleProfileBuilder withMChip() {
        this.mMchipSupported = true;
        return this;
    }

    /**
     * Affects two places: the SFI 2 records, and the GPO response choice, which uses it only when
     * M/Chip is also enabled.
     */
    public MppModuleProfileBuilder usingOnlinePin() {
        this.mOnlinePin = true;
        this.mSfi2Builder.usingOnlinePin();
        return this;
    }

    public MppModuleProfileBuilder withRemotePaymentSupport() {
        this.mRemotePaymentSupported = true;
        return this;
    }

    public MppModuleProfileBuilder withUsMaestro() {
        this.mUsMaestroSupported = true;
        return this;
    }

    /**
     * Not kept in a field; only the SFI 2 and SFI 4 builders see the issuer certificate.
     */
    public MppModuleProfileBuilder withIssuerCertificate(final CertificateWrapper certificate) {
        this.mSfi2Builder.withIssuerCertificate(certificate);
        this.mSfi4Builder.withIssuerCertificate(certificate);
        return this;
    }

    public MppModuleProfileBuilder withIssuerMasterKey(final String masterKey) {
        this.mIssuerContactlessMasterKey = masterKey;
        return this;
    }

    public MppModuleProfileBuilder withCaCertificate(final CertificateWrapper certificate) {
        this.mSfi2Builder.withCaCertificate(certificate);
        this.mSfi4Builder.withCaCertificate(certificate);
        return this;
    }

    /**
     * keySize is in bytes and is multiplied by 8 to get bits, so keySize 128 gives a 1024-bit RSA
     * key.
     */
    public MppModuleProfileBuilder withRandomIccKey(final int keySize) {
        KeyPairGenerator kpg;

        try {
            // A missing RSA algorithm is turned into an unchecked RuntimeException, so callers
            // need no checked-exception handling.
            kpg = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Unable to find RSA algorithms: " + e.getMessage());
        }
        kpg.initialize(keySize * 8);
        KeyPair kp = kpg.genKeyPair();
        // The CRT form of the private key is required because the contactless data later reads p,
        // q, dp, dq and the CRT coefficient from it.
        RSAPrivateCrtKey rsaPrivate = (RSAPrivateCrtKey) kp.getPrivate();

        // Goes through withIccCertificate so the field and both SFI builders get the same key.
        this.withIccCertificate(new CertificateWrapper(rsaPrivate));
        return this;
    }

    public MppModuleProfileBuilder withIccCertificate(final CertificateWrapper certificate) {
        this.mIccCertificate = certificate;
        this.mSfi2Builder.withIccCertificate(certificate);
        this.mSfi4Builder.withIccCertificate(certificate);
        return this;
    }

    public MppModuleProfileBuilder withCurrencyCode(final String currencyCode) {
        this.mSfi2Builder.withCurrencyCode(currencyCode);
        this.mSfi4Builder.withCurrencyCode(currencyCode);
        return this;
    }

    /**
     * Forwarded to all four sub-builders, so track 2 and every record carry the same service code.
     */
    public MppModuleProfileBuilder withServiceCode(final String serviceCode) {
        this.mTrack2DataBuilder.withServiceCode(serviceCode);
        this.mSfi1Builder.withServiceCode(serviceCode);
        this.mSfi2Builder.withServiceCode(serviceCode);
        this.mSfi4Builder.withServiceCode(serviceCode);
        return this;
    }

    /**
     * Like the service code, this reaches track 2 and all three SFI builders.
     */
    public MppModuleProfileBuilder withDiscretionaryData(final String discretionaryData) {
        this.mTrack2DataBuilder.withDiscretionaryData(discretionaryData);
        this.mSfi1Builder.withDiscretionaryData(discretionaryData);
        this.mSfi2Builder.withDiscretionaryData(discretionaryData);
        this.mSfi4Builder.withDiscretionaryData(discretionaryData);
        return this;
    }

    /**
     * The DSRP fields here and below only reach the profile when withRemotePaymentSupport was
     * called; otherwise the remote section is blank.
     */
    public MppModuleProfileBuilder withDsrpCvrMaskAnd(final String dsrpCvrMaskAnd) {
        this.mDsrpCvrMaskAnd = dsrpCvrMaskAnd;
        return this;
    }

    public MppModuleProfileBuilder withDsrpCiacDecline(final String dsrpCiacDecline) {
        this.mDsrpCiacDecline = dsrpCiacDecline;
        return this;
    }

    public MppModuleProfileBuilder withDsrpIssuerApplicationData(final String dsrpIssuerApplicationData) {
        this.mDsrpIssuerApplicationData = dsrpIssuerApplicationData;
        return this;
    }

    /**
     * The alternate contactless values here and below are used only when withUsMaestro was called.
     */
    public MppModuleProfileBuilder withAlternateContactlessCvrMaskAnd(final String contactlessCvrMaskAnd) {
        this.mAlternateContactlessCvrMaskAnd = contactlessCvrMaskAnd;
        return this;
    }

    public MppModuleProfileBuilder withAlternateContactlessCiacDecline(final String contactlessCiacDecline) {
        this.mAlternateContactlessCiacDecline = contactlessCiacDecline;
        return this;
    }

    /**
     * Written to the profile only when magstripe is enabled.
     */
    public MppModuleProfileBuilder withContactlessCiacDeclineOnPpms(final String contactlessCiacDeclineOnPpms) {
        this.mContactlessCiacDeclineOnPpms = contactlessCiacDeclineOnPpms;
        return this;
    }

    public MppModuleProfileBuilder withContactlessIssuerApplicationData(final String contactlessIssuerApplicationData) {
        this.mContactlessIssuerApplicationData = contactlessIssuerApplicationData;
        return this;
    }

    /**
     * Used only when M/Chip is enabled; otherwise the CVR mask and CIAC decline are set to empty
     * strings.
     */
    public MppModuleProfileBuilder withContactlessCvrMaskAnd(final String contactlessCvrMaskAnd) {
        this.mContactlessCvrMaskAnd = contactlessCvrMaskAnd;
        return this;
    }

    public MppModuleProfileBuilder withContactlessCiacDecline(final String contactlessCiacDecline) {
        this.mContactlessCiacDecline = contactlessCiacDecline;
        return this;
    }

    public MppModuleProfileBuilder withAdditionalCheckTable(final String additionalCheckTable) {
        this.mAdditionalCheckTable = additionalCheckTable;
        return this;
    }

    public MppModuleProfileBuilder withUsAipMaskingFunctionality() {
        this.mPdol = Parameters.PDOL_US_AIP_MASKING;
        return this;
    }

    public MppModuleProfileBuilder withIssuerUrl(final String url) {
        this.mIssuerUrl = url;
        return this;
    }

    /**
     * The order of the three steps matters: building the contactless data changes the SFI 4
     * builder's AIP and sets mPinIvCvc3Track2, and the remote section then builds track 2 again
     * from the shared track 2 builder.
     */
    public MppLiteModule build() {
        final MppLiteModule mppLiteModule = new MppLiteModule();

        mppLiteModule.setCardRiskManagementData(buildCardRiskManagementData());
        mppLiteModule.setContactlessPaymentData(buildContactlessPaymentData());
        mppLiteModule.setRemotePaymentData(buildRemotePaymentData());
        return mppLiteModule;
    }

    /**
     * Always filled in, whichever features are enabled.
     */
    private CardRiskManagementData buildCardRiskManagementData() {
        CardRiskManagementData cardRiskManagementData = new CardRiskManagementData();

        cardRiskManagementData.setAdditionalCheckTable(this.mAdditionalCheckTable);
        cardRiskManagementData.setCrmCountryCode(this.mCrmCountryCode);
        return cardRiskManagementData;
    }

    /**
     * Disabled features are written as empty strings, or zero for the CDOL1 length, not null, so
     * every setter on the result is always called.
     */
    private ContactlessPaymentData buildContactlessPaymentData() {
        ContactlessPaymentData clData = new ContactlessPaymentData();

        clData.setAid(Parameters.AID);
        clData.setPpseFci(buildPpseFci());
        clData.setPaymentFci(buildPaymentFci());
        clData.setGpoResponse(buildGpoResponse());
        clData.setIssuerApplicationData(this.mContactlessIssuerApplicationData);

        IccPrivateKeyCrtComponents privateKeyCrtComponents = new IccPrivateKeyCrtComponents();

        // The CVR mask and CIAC decline depend only on M/Chip, even though US Maestro also enables
        // the private key below.
        if (this.mMchipSupported) {
            clData.setCvrMaskAnd(this.mContactlessCvrMaskAnd);
            clData.setCiacDecline(this.mContactlessCiacDecline);
        } else {
            clData.setCvrMaskAnd("");
            clData.setCiacDecline("");
        }
        // Either M/Chip or US Maestro needs the ICC private key and CDOL1 length. For example,
        // with only magstripe on, the length is 0 and all five key parts are empty.
        if (this.mMchipSupported || this.mUsMaestroSupported) {
            clData.setCdol1RelatedDataLength(Parameters.CDOL_RELATED_DATA_LENGTH);
            privateKeyCrtComponents.setP(this.mIccCertificate.getPrimeP());
            privateKeyCrtComponents.setQ(this.mIccCertificate.getPrimeQ());
            privateKeyCrtComponents.setDp(this.mIccCertificate.getPrimeExponentP());
            privateKeyCrtComponents.setDq(this.mIccCertificate.getPrimeExponentQ());
            privateKeyCrtComponents.setU(this.mIccCertificate.getCrtCoefficient());
        } else {
            clData.setCdol1RelatedDataLength(0);
            privateKeyCrtComponents.setP("");
            privateKeyCrtComponents.setQ("");
            privateKeyCrtComponents.setDp("");
            privateKeyCrtComponents.setDq("");
            privateKeyCrtComponents.setU("");
        }
        clData.setIccPrivateKeyCrtComponents(privateKeyCrtComponents);
        // This must run before setPinIvCvc3Track2 below. mPinIvCvc3Track2 is only assigned inside
        // buildRecords(), so reading it first would put null into the profile when magstripe is on.
        clData.setRecords(buildRecords());
        // mPinIvCvc3Track2 was filled by buildRecords() just above, since the same flag guards
        // both.
        if (this.mMagStripeSupported) {
            clData.setPinIvCvc3Track2(this.mPinIvCvc3Track2);
            clData.setCiacDeclineOnPpms(this.mContactlessCiacDeclineOnPpms);
        } else {
            clData.setPinIvCvc3Track2("");
            clData.setCiacDeclineOnPpms("");
        }
        // The alternate section is always created; with US Maestro off, all of its values are
        // empty strings.
        AlternateContactlessPaymentData altClData = new AlternateContactlessPaymentData();

        if (this.mUsMaestroSupported) {
            altClData.setAid(Parameters.ALTERNATE_AID);
            altClData.setCiacDecline(this.mAlternateContactlessCiacDecline);
            altClData.setCvrMaskAnd(this.mAlternateContactlessCvrMaskAnd);
            altClData.setGpoResponse(Parameters.ALTERNATE_GPO_RESPONSE);
            altClData.setPaymentFci(buildAlternatePaymentFci());
        } else {
            altClData.setAid("");
            altClData.setCiacDecline("");
            altClData.setCvrMaskAnd("");
            altClData.setGpoResponse("");
            altClData.setPaymentFci("");
        }
        clData.setAlternateContactlessPaymentData(altClData);
        return clData;
    }

    /**
     * PAN, sequence number and expiry come from this object's fields; only track 2 comes from the
     * shared track 2 builder.
     */
    private RemotePaymentData buildRemotePaymentData() {
        RemotePaymentData remoteData = new RemotePaymentData();

        if (mRemotePaymentSupported) {
            remoteData.setAip(Parameters.DEFAULT_DSRP_AIP);
            remoteData.setApplicationExpiryDate(this.mApplicationExpiryDate);
            remoteData.setCiacDecline(this.mDsrpCiacDecline);
            remoteData.setCvrMaskAnd(this.mDsrpCvrMaskAnd);
            remoteData.setIssuerApplicationData(this.mDsrpIssuerApplicationData);
            remoteData.setPan(mPan);
            remoteData.setPanSequenceNumber(mPanSequenceNumber);
            // Comes from the same track 2 builder as the SFI 1 record, so remote and contactless
            // track 2 data match.
            remoteData.setTrack2EquivalentData(buildTrack2EquivalentData());
        } else {
            remoteData.setAip("");
            remoteData.setApplicationExpiryDate("");
            remoteData.setCiacDecline("");
            remoteData.setCvrMaskAnd("");
            remoteData.setIssuerApplicationData("");
            remoteData.setPan("");
            remoteData.setPanSequenceNumber("");
            remoteData.setTrack2EquivalentData("");
        }
        return remoteData;
    }


    /*
     * the logic for building each element of the profile, such as FCIs, GPO
     * responses and all the records
     */

    private String buildPpseFci() {
        // The PPSE FCI is a fixed value, and the only choice is whether it includes US Maestro.
        if (mUsMaestroSupported) {
            return Parameters.PPSE_FCI_WITH_US_MAESTRO;
        } else {
            return Parameters.PPSE_FCI;
        }
    }


    /**
     * Nests TLVs: 6F wraps the AID (84) and A5; A5 holds the label, priority indicator, current
     * PDOL and a BF0C entry that wraps the third-party data and, if set, the issuer URL.
     */
    private String buildPaymentFci() {
        // The country code is joined directly to a fixed suffix, so its length decides the length
        // of this value.
        String thirdPartyDataTlv = Tlv.create("9F6E", this.mCrmCountryCode + "0000313400");
        String issuerUrlTlv;

        // An empty URL leaves out the 5F50 entry completely; a null URL would throw
        // NullPointerException at equals.
        if (mIssuerUrl.equals("")) {
            issuerUrlTlv = "";
        } else {
            // The URL is turned into hex text from String.getBytes(), which uses the platform
            // default charset.
            issuerUrlTlv = Tlv.create("5F50", new String(Hex.encodeHex(mIssuerUrl.getBytes())));
        }
        String a5Value = Parameters.DEFAULT_MASTERCARD_APPLICATION_LABEL
                + Parameters.DEFAULT_APPLICATION_PRIORITY_INDICATOR + this.mPdol
                + Tlv.create("BF0C", thirdPartyDataTlv + issuerUrlTlv);
        String paymentFciValue = Tlv.create("84", Parameters.AID) + Tlv.create("A5", a5Value);

        return Tlv.create("6F", paymentFciValue);
    }

    /**
     * M/Chip decides first, and online PIN only matters under M/Chip. With M/Chip off, the
     * magstripe-only response is returned even if magstripe was never enabled.
     */
    private String buildGpoResponse() {
        if (this.mMchipSupported) {
            if (this.mOnlinePin) {
                return Parameters.GPO_RESPONSE_MCHIP_WITH_ONLINE_PIN;
            } else {
                return Parameters.GPO_RESPONSE_MCHIP;
            }
        }
        return Parameters.GPO_RESPONSE_MAGSTRIPE_ONLY;
    }

    /**
     * Record order is: SFI 1 record 1 always; then SFI 2 records 1 to 3 for M/Chip; then, for US
     * Maestro, SFI 2 record 2 if not yet added, and SFI 4 records 1 and 2.
     */
    private Record[] buildRecords() {
        final ArrayList<Record> listOfRecords = new ArrayList<Record>();

        // Six is the count when M/Chip and US Maestro are both on: 1 + 3 + 2, with SFI 2 record 2
        // added once.
        listOfRecords.ensureCapacity(6);

        // Sets PAN and expiry again from the fields just before building, so SFI 1 matches the
        // current values.
        this.mSfi1Builder.withPan(mPan).withExpiryDate(mApplicationExpiryDate);
        // Track 2 is built here and passed in, so the SFI 1 record holds track 2 data built from
        // the current settings.
        this.mSfi1Builder.withTrack2Data(this.mTrack2DataBuilder.build());
        listOfRecords.add(this.buildRecord11());
        // Computed here as a side effect rather than returned, and read later by
        // buildContactlessPaymentData.
        if (this.mMagStripeSupported) {
            this.mPinIvCvc3Track2 = this.buildPinIvCvc3Track2();
        }

        // With neither M/Chip nor US Maestro on, the result holds only the SFI 1 record.
        if (this.mMchipSupported) {
            listOfRecords.add(this.buildRecord21());
            listOfRecords.add(this.buildRecord22());
            listOfRecords.add(this.buildRecord23());
        }

        if (this.mUsMaestroSupported) {
            // With M/Chip on, SFI 2 record 2 was already added above. Checking here means it
            // appears only once in the list.
            if (!this.mMchipSupported) {
                listOfRecords.add(this.buildRecord22());
            }
            listOfRecords.add(this.buildRecord41());
            listOfRecords.add(this.buildRecord42());
        }
        // Copies the list into an array in the same order.
        final Record[] records = new Record[listOfRecords.size()];

        for (int i = 0; i < listOfRecords.size(); ++i) {
            records[i] = listOfRecords.get(i);
        }
        return records;
    }

    /**
     * Unlike buildPaymentFci, this always uses the default PDOL and the alternate AID, and never
     * adds an issuer URL.
     */
    private String buildAlternatePaymentFci() {
        // Here the BF0C part is written as a literal prefix joined to the country code and suffix,
        // instead of being built with Tlv.create.
        final String a5Value = Parameters.DEFAULT_DEBIT_APPLICATION_LABEL
                + Parameters.DEFAULT_ALTERNATE_PRIORITY_INDICATOR + Parameters.DEFAULT_PDOL + "BF0C0A9F6E07"
                + this.mCrmCountryCode + "0000313400";
        final String paymentFciValue = Tlv.create("84", Parameters.ALTERNATE_AID) + Tlv.create("A5", a5Value);

        return Tlv.create("6F", paymentFciValue);
    }


    /**
     * Each call builds again from the shared track 2 builder, so it reflects every setting made
     * before build().
     */
    private String buildTrack2EquivalentData() {
        return this.mTrack2DataBuilder.build();
    }


    /**
     * SFI 1 record 1 is built from the SFI 1 builder, which buildRecords sets up with PAN, expiry
     * and track 2 first.
     */
    private Record buildRecord11() {
        final Record record = new Record();

        record.setRecordNumber((byte) 1);
        record.setSfi((byte) 1);
        record.setRecordValue(this.mSfi1Builder.build(1));
        return record;
    }

    /**
     * A new builder is made on each call, so nothing here carries over between build() calls; it
     * uses the issuer master key field, whether default or set by withIssuerMasterKey.
     */
    private String buildPinIvCvc3Track2() {
        final PinIvCvc3Track2Builder pinIvCvc3Track2Builder = new PinIvCvc3Track2Builder();

        pinIvCvc3Track2Builder.withPan(mPan).withApplicationExpiryDate(mApplicationExpiryDate)
                .withPanSequenceNumber(mPanSequenceNumber).withTrack2Data(mTrack2DataBuilder.build())
                .withIssuerMasterKey(mIssuerContactlessMasterKey);
        return pinIvCvc3Track2Builder.build();
    }

    /**
     * The three SFI 2 records all come from one shared builder, so they use the same settings and
     * differ only by record number.
     */
    private Record buildRecord21() {
        final Record record = new Record();

        record.setRecordNumber((byte) 1);
        record.setSfi((byte) 2);
        record.setRecordValue(this.mSfi2Builder.build(1));
        return record;
    }

    private Record buildRecord22() {
        final Record record = new Record();

        record.setRecordNumber((byte) 2);
        record.setSfi((byte) 2);
        record.setRecordValue(this.mSfi2Builder.build(2));
        return record;
    }

    private Record buildRecord23() {
        final Record record = new Record();

        record.setRecordNumber((byte) 3);
        record.setSfi((byte) 2);
        record.setRecordValue(this.mSfi2Builder.build(3));
        return record;
    }

    /**
     * Built before buildRecord42 sets the alternate AIP, so on the first build() this record uses
     * the SFI 4 builder's own AIP.
     */
    private Record buildRecord41() {
        final Record record = new Record();

        record.setRecordNumber((byte) 1);
        record.setSfi((byte) 4);
        record.setRecordValue(this.mSfi4Builder.build(1));
        return record;
    }

    private Record buildRecord42() {
        // The AIP is set on the shared SFI 4 builder, so it stays for any later SFI 4 build.
        // Record 1 of SFI 4 is built first (buildRecord41) and so comes before this change.
        this.mSfi4Builder.withAip(Parameters.DEFAULT_ALTERNATE_CONTACTLESS_AIP);

        final Record record = new Record();

        record.setRecordNumber((byte) 2);
        record.setSfi((byte) 4);
        record.setRecordValue(this.mSfi4Builder.build(2));
        return record;
    }
}
