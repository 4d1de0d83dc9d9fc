/*
 * Builds the version-one output model of a digitized card profile and serializes it to JSON with
 * flexjson. toJson stores the input in mCardProfile, then fills the top-level object from private
 * helpers: getBusinessLogic copies the CVM options and other business-logic values, and
 * getMppProfile assembles the risk-management, contactless and remote-payment data from the three
 * helpers below it. The helpers read only mCardProfile, so they depend on toJson having set it
 * first. Missing remote-payment data becomes empty strings, while missing alternate contactless
 * data leaves that field null.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.AlternateContactlessPaymentData;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.ContactlessPaymentData;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.CvmIssuerOptions;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.DigitizedCardProfile;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.RemotePaymentData;
import com.sylatix.mcbp.provisioning.simulator.core.output.CardProfileTranscoder;

import flexjson.JSONSerializer;

public class McbpV1CardProfileTranscoder implements CardProfileTranscoder {

    /**
     * Input of the current toJson call, shared by all helper methods; it stays set after the call
     * returns, and concurrent calls on one instance would overwrite each other's value.
     */
    DigitizedCardProfile mCardProfile = null;

    public McbpV1CardProfileTranscoder() {
        super();
    }

    @Override
    public String toJson(DigitizedCardProfile cardProfile) {
        // Must be assigned before any helper runs, since every helper dereferences this field; a
        // null profile throws NullPointerException in getBusinessLogic, the first helper called.
        mCardProfile = cardProfile;

        McbpV1DigitizedCardProfile digitizedCardProfileMcbpV1 = new McbpV1DigitizedCardProfile();
        digitizedCardProfileMcbpV1.digitizedCardProfileBusinessLogic = getBusinessLogic();
        digitizedCardProfileMcbpV1.clSupported = mCardProfile.getContactlessSupported();
        digitizedCardProfileMcbpV1.rpSupported = mCardProfile.getRemotePaymentSupported();
        digitizedCardProfileMcbpV1.digitizedCardId = mCardProfile.getDigitizedCardId();
        // The LDE and MK sections are always written as empty strings rather than taken from the
        // input profile.
        digitizedCardProfileMcbpV1.digitizedCardProfileLde = "";
        digitizedCardProfileMcbpV1.digitizedCardProfileMk = "";
        digitizedCardProfileMcbpV1.digitizedCardProfileMpp = getMppProfile();

        JSONSerializer serializer = new JSONSerializer();
        // Excludes the class property that flexjson would otherwise emit on each nested object.
        serializer.exclude("*.class");

        return serializer.serialize(digitizedCardProfileMcbpV1);
    }

    /**
     * Copies the magstripe and M/Chip CVM issuer options into two separate McbpV1CvmIssuerOptions
     * objects with identical field mappings, then copies the scalar business-logic values and the
     * cardholder validator string. A null business-logic module or a null options object throws
     * NullPointerException.
     */
    private McbpV1DigitizedCardProfileBusinessLogic getBusinessLogic() {
        McbpV1DigitizedCardProfileBusinessLogic businessLogic = new McbpV1DigitizedCardProfileBusinessLogic();
        McbpV1CvmIssuerOptions magstripeCvmIssuerOptions = new McbpV1CvmIssuerOptions();
        CvmIssuerOptions magOptions = mCardProfile.getBusinessLogicModule().getMagstripeCvmIssuerOptions();

        magstripeCvmIssuerOptions.ackAlwaysRequiredIfCurrencyNotProvided = magOptions.getAckAlwaysRequiredIfCurrencyNotProvided();
        magstripeCvmIssuerOptions.ackAlwaysRequiredIfCurrencyProvided = magOptions.getAckAlwaysRequiredIfCurrencyProvided();
        magstripeCvmIssuerOptions.ackAutomaticallyResetByApplication = magOptions.getAckAutomaticallyResetByApplication();
        magstripeCvmIssuerOptions.ackPreEntryAllowed = magOptions.getAckPreEntryAllowed();
        magstripeCvmIssuerOptions.pinAlwaysRequiredIfCurrencyNotProvided = magOptions.getPinAlwaysRequiredIfCurrencyNotProvided();
        magstripeCvmIssuerOptions.pinAlwaysRequiredIfCurrencyProvided = magOptions.getPinAlwaysRequiredIfCurrencyProvided();
        magstripeCvmIssuerOptions.pinAutomaticallyResetByApplication = magOptions.getPinAutomaticallyResetByApplication();
        magstripeCvmIssuerOptions.pinPreEntryAllowed = magOptions.getPinPreEntryAllowed();
        businessLogic.magstripeCvmIssuerOptions = magstripeCvmIssuerOptions;


        // A fresh options object is built here rather than reusing the magstripe one, so the two
        // sections stay independent in the output.
        McbpV1CvmIssuerOptions mchipCvmIssuerOptions = new McbpV1CvmIssuerOptions();
        CvmIssuerOptions chipOptions = mCardProfile.getBusinessLogicModule().getMChipCvmIssuerOptions();

        mchipCvmIssuerOptions.ackAlwaysRequiredIfCurrencyNotProvided = chipOptions.getAckAlwaysRequiredIfCurrencyNotProvided();
        mchipCvmIssuerOptions.ackAlwaysRequiredIfCurrencyProvided = chipOptions.getAckAlwaysRequiredIfCurrencyProvided();
        mchipCvmIssuerOptions.ackAutomaticallyResetByApplication = chipOptions.getAckAutomaticallyResetByApplication();
        mchipCvmIssuerOptions.ackPreEntryAllowed = chipOptions.getAckPreEntryAllowed();
        mchipCvmIssuerOptions.pinAlwaysRequiredIfCurrencyNotProvided = chipOptions.getPinAlwaysRequiredIfCurrencyNotProvided();
        mchipCvmIssuerOptions.pinAlwaysRequiredIfCurrencyProvided = chipOptions.getPinAlwaysRequiredIfCurrencyProvided();
        mchipCvmIssuerOptions.pinAutomaticallyResetByApplication = chipOptions.getPinAutomaticallyResetByApplication();
        mchipCvmIssuerOptions.pinPreEntryAllowed = chipOptions.getPinPreEntryAllowed();
        businessLogic.mChipCVM_IssuerOptions = mchipCvmIssuerOptions;

        businessLogic.applicationLifeCycleData = mCardProfile.getBusinessLogicModule().getApplicationLifeCycleData();
        businessLogic.cardLayoutDescription = mCardProfile.getBusinessLogicModule().getCardLayoutDescription();
        businessLogic.cvmResetTimeout = mCardProfile.getBusinessLogicModule().getCvmResetTimeout();
        businessLogic.dualTapResetTimeout = mCardProfile.getBusinessLogicModule().getDualTapResetTimeout();
        businessLogic.securityWord = mCardProfile.getBusinessLogicModule().getSecurityWord();

        McbpV1CardholderValidators cardholderValidators = new McbpV1CardholderValidators();

        // The nested getCardholderValidators value is wrapped in McbpV1CardholderValidators so
        // that it serializes under the CVM key.
        cardholderValidators.cvm = mCardProfile.getBusinessLogicModule().getCardholderValidators().getCardholderValidators();
        businessLogic.cardholderValidators = cardholderValidators;

        return businessLogic;
    }


    /**
     * Assembles the three MPP sections; each helper builds its own new object from mCardProfile.
     */
    private McbpV1DigitizedCardProfileMpp getMppProfile() {
        McbpV1DigitizedCardProfileMpp mppProfile = new McbpV1DigitizedCardProfileMpp();

        mppProfile.cardRiskManagementData = getCardRiskManagementData();
        mppProfile.contactlessPaymentData = getContactlessPaymentData();
        mppProfile.remotePaymentData = getRemotePaymentData();

        return mppProfile;
    }

    /**
     * Copies only the additional check table and the country code; a null MPP Lite module or null
     * risk data throws NullPointerException.
     */
    private McbpV1CardRiskManagementData getCardRiskManagementData() {
        McbpV1CardRiskManagementData cardRiskManagementData = new McbpV1CardRiskManagementData();

        cardRiskManagementData.additionalCheckTable = mCardProfile.getMppLiteModule().getCardRiskManagementData().getAdditionalCheckTable();
        cardRiskManagementData.crmCountryCode       = mCardProfile.getMppLiteModule().getCardRiskManagementData().getCrmCountryCode();

        return cardRiskManagementData;
    }

    /**
     * Copies the contactless fields, converts each record's SFI and record number into even-length
     * upper-case hex strings, and attaches alternate contactless data only when the source has it.
     */
    private McbpV1ContactlessPaymentData getContactlessPaymentData() {
        McbpV1ContactlessPaymentData clData = new McbpV1ContactlessPaymentData();

        ContactlessPaymentData source = mCardProfile.getMppLiteModule().getContactlessPaymentData();
        clData.aid                    = source.getAid();
        clData.gpoResponse            = source.getGpoResponse();
        clData.paymentFci             = source.getPaymentFci();
        clData.ppseFci                = source.getPpseFci();
        clData.issuerApplicationData  = source.getIssuerApplicationData();
        clData.cdol1RelatedDataLength = source.getCdol1RelatedDataLength();
        clData.ciacDecline            = source.getCiacDecline();
        clData.cvrMaskAnd             = source.getCvrMaskAnd();
        // The A field is filled from the U component of the CRT private key, while the other four
        // fields keep matching names.
        clData.iccPrivateKeyA         = source.getIccPrivateKeyCrtComponents().getU();
        clData.iccPrivateKeyP         = source.getIccPrivateKeyCrtComponents().getP();
        clData.iccPrivateKeyQ         = source.getIccPrivateKeyCrtComponents().getQ();
        clData.iccPrivateKeyDp        = source.getIccPrivateKeyCrtComponents().getDp();
        clData.iccPrivateKeyDq        = source.getIccPrivateKeyCrtComponents().getDq();
        clData.ciacDeclineOnPpms      = source.getCiacDeclineOnPpms();
        clData.pinIvCvc3Track2        = source.getPinIvCvc3Track2();

        // A null record array throws NullPointerException; an empty one yields an empty records
        // array.
        int numberOfRecords = source.getRecords().length;
        McbpV1Record[] records = new McbpV1Record[numberOfRecords];
        for(int i = 0; i < numberOfRecords; i++) {
            records[i] = new McbpV1Record();
            /**
             * When MDES is the participating authority for getting the generic EMV record, MDES should compute the value of the “byte” parameter sent to the Get Data Command based
             * on parameters returned by the issuer GPO, as follows:
             * Byte = SFI x 8 + 4
             * SFI in this formula is the SFI value specified in the AIP/AFL returned in the GPO response.
              */
            String sfi          = Integer.toHexString((source.getRecords()[i].getSfi().byteValue() << 3) + 0x04).toUpperCase();
            // Example: record number 10 gives hex "a", which is upper-cased to "A" and padded
            // below to "0A"; record number 18 gives "12", which is left unchanged.
            String recordNumber = Integer.toHexString(source.getRecords()[i].getRecordNumber().byteValue()).toUpperCase();
            // Pad hex values to an even number of digits
            records[i].recordNumber = (recordNumber.length() % 2 == 1) ? ("0" + recordNumber) : recordNumber;
            // Example: SFI 1 gives (1 << 3) + 4 = 12, hex "C", padded to "0C"; SFI 2 gives 20, hex
            // "14", left as is. A value whose byteValue is negative produces eight hex digits,
            // which are already even and so are not padded.
            records[i].sfi          = (sfi.length() % 2 == 1)?("0" + sfi):sfi;
            records[i].recordValue  = source.getRecords()[i].getRecordValue();
        }
        clData.records = records;

        // Built before the null check, but attached only when the source has alternate data.
        McbpV1AlternateContactlessPaymentData altClData = new McbpV1AlternateContactlessPaymentData();
        AlternateContactlessPaymentData sourceAltClData = source.getAlternateContactlessPaymentData();

        if (sourceAltClData != null) {
            altClData.aid =  sourceAltClData.getAid();
            altClData.ciacDecline = sourceAltClData.getCiacDecline();
            altClData.cvrMaskAnd = sourceAltClData.getCvrMaskAnd();
            altClData.gpoResponse = sourceAltClData.getGpoResponse();
            altClData.paymentFci = sourceAltClData.getPaymentFci();
            clData.alternateContactlessPaymentData = altClData;
        }
        else {
            clData.alternateContactlessPaymentData = null;
        }


        return clData;
    }


    /**
     * When the profile has no remote-payment data, every output field is set to an empty string
     * instead of null, so each field holds a string either way.
     */
    private McbpV1RemotePaymentData getRemotePaymentData() {
        McbpV1RemotePaymentData remoteData = new McbpV1RemotePaymentData();
        // A null MPP Lite module throws NullPointerException here; only the remote-payment data
        // itself may be null.
        RemotePaymentData source = mCardProfile.getMppLiteModule().getRemotePaymentData();
        if (source != null) {
            remoteData.aip                   =  source.getAip();
            remoteData.applicationExpiryDate =  source.getApplicationExpiryDate();
            remoteData.ciacDecline           =  source.getCiacDecline();
            remoteData.cvrMaskAnd            =  source.getCvrMaskAnd();
            remoteData.issuerApplicationData =  source.getIssuerApplicationData();
            remoteData.pan                   =  source.getPan();
            remoteData.panSequenceNumber     =  source.getPanSequenceNumber();
            remoteData.track2EquivalentData  =  source.getTrack2EquivalentData();
        }
        else {
            remoteData.aip                   = "";
            remoteData.applicationExpiryDate = "";
            remoteData.ciacDecline           = "";
            remoteData.cvrMaskAnd            = "";
            remoteData.issuerApplicationData = "";
            remoteData.pan                   = "";
            remoteData.panSequenceNumber     = "";
            remoteData.track2EquivalentData  = "";
        }
        return remoteData;
    }
}
