/*
 * Converts a DigitizedCardProfile into an MDES JSON card profile, in one of two layouts chosen at
 * construction. toJson stores the profile in mCardProfile, and the private getters read that field
 * to build the business logic and MPP Lite sections. They copy most fields and encrypt the five
 * ICC private key components with mDataEncryptionKey. For CMS-D the profile is serialized as it
 * is. For CMS-C it is wrapped together with that key, itself encrypted under mIccKekEncryptionKey,
 * and with the key identifier; both encryption helpers turn crypto failures into RuntimeException.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoException;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoService;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoServiceFactory;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.AlternateContactlessPaymentData;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.ContactlessPaymentData;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.CvmIssuerOptions;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.DigitizedCardProfile;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.RemotePaymentData;
import com.sylatix.mcbp.provisioning.simulator.core.output.CardProfileTranscoder;

import flexjson.JSONSerializer;

/**
 * Card profile transcoder. Leverages the existing datamodels to create the output object. Uses flexjson to serialize.
 *
 * @see CardProfileTranscoder
 *
 */
public class MdesCardProfileTranscoder implements CardProfileTranscoder {
	/**
	 * Profile of the current toJson call; the get* helpers read it, so it must be assigned before
	 * any of them runs.
	 */
	private DigitizedCardProfile mCardProfile = null;

	/**
	 * Key used to encrypt the ICC components: the data encryption key for CMS-D, the ICC KEK for
	 * CMS-C.
	 */
	private String mDataEncryptionKey;

	/**
	 * Set only for CMS-C; it encrypts mDataEncryptionKey itself to fill the wrapper's iccKek
	 * field.
	 */
	private String mIccKekEncryptionKey;

	/**
	 * Set only for CMS-C; copied unencrypted into the wrapper's kekId field.
	 */
	private String mIccKekEncryptionKeyId;

	/**
	 * Chooses the output layout in toJson: CMS_D emits the bare profile, and any other value emits
	 * the CMS-C wrapper.
	 */
	private Type mType;

	private enum Type {
		CMS_D, CMS_C,
	};

	private MdesCardProfileTranscoder() {

	}

	private MdesCardProfileTranscoder(String dataEncryptionKey) {
		mType = Type.CMS_D;
		mDataEncryptionKey = dataEncryptionKey;
	}

	/**
	 * Stores the ICC KEK in mDataEncryptionKey, so encryptIccComponent uses the same field in both
	 * modes.
	 */
	private MdesCardProfileTranscoder(String iccKek, String iccKekEncryptionKey, String iccKekEncryptionKeyId) {
		mType = Type.CMS_C;
		mDataEncryptionKey = iccKek;
		mIccKekEncryptionKey = iccKekEncryptionKey;
		mIccKekEncryptionKeyId = iccKekEncryptionKeyId;
	}

	/**
	 * Create a new MdesCardProfileTranscoder configured to work for CMS-D with data encryption key correctly set.
	 * 
	 * @param dataEncryptionKey The data encryption key.
	 * @return MdesCardProfileTranscoder
	 */
	public static MdesCardProfileTranscoder usingCmsDedicatedOutputWithKek(String dataEncryptionKey) {
		return new MdesCardProfileTranscoder(dataEncryptionKey);
	}

	/**
	 * Creates a CMS-C transcoder: ICC components are encrypted with iccKek, and iccKek is in turn
	 * encrypted with iccKekEncryptionKey for output.
	 */
	public static MdesCardProfileTranscoder usingCmsCoreOutputWithKeys(String iccKek, String iccKekEncryptionKey, String iccKekEncryptionKeyId) {
		return new MdesCardProfileTranscoder(iccKek, iccKekEncryptionKey, iccKekEncryptionKeyId);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sylatix.mcbp.provisioning.simulator.core.output.CardProfileTranscoder#toJson(com.sylatix.mcbp.provisioning
	 * .simulator.core.datamodels.cardprofile.DigitizedCardProfile)
	 */
	@Override
	public String toJson(DigitizedCardProfile cardProfile) {
		mCardProfile = cardProfile;

		final MdesDigitizedCardProfile mdesDigitizedCardProfile = new MdesDigitizedCardProfile();
		mdesDigitizedCardProfile.cardMetadata = cardProfile.getCardMetadata();
		mdesDigitizedCardProfile.digitizedCardId = mCardProfile.getDigitizedCardId();
		mdesDigitizedCardProfile.maximumPinTry = mCardProfile.getMaximumPinTry();
		// Both builders read mCardProfile, which is set above. The ICC components are encrypted
		// inside getMppProfile, so a crypto failure aborts before anything is serialized.
		mdesDigitizedCardProfile.businessLogicModule = getBusinessLogic();
		mdesDigitizedCardProfile.mppLiteModule = getMppProfile();

		final JSONSerializer serializer = new JSONSerializer();
		serializer.exclude("*.class");
		if (mType == Type.CMS_D) {
			return serializer.serialize(mdesDigitizedCardProfile);
		} else {
			final MdesCmsCoreDigitizedCardProfile mdesCmsCoreDigitizedCardProfile = new MdesCmsCoreDigitizedCardProfile();
			mdesCmsCoreDigitizedCardProfile.cardProfile = mdesDigitizedCardProfile;
			// The ICC KEK that encrypted the components is emitted encrypted under the
			// key-encryption key, and kekId carries that key's identifier as given.
			mdesCmsCoreDigitizedCardProfile.iccKek = encryptIccKek(mDataEncryptionKey);
			mdesCmsCoreDigitizedCardProfile.kekId = mIccKekEncryptionKeyId;

			return serializer.serialize(mdesCmsCoreDigitizedCardProfile);
		}
	}

	/**
	 * Get the business logic from the current card profile.
	 * 
	 * @return MdesBusinessLogicModule
	 */
	private MdesBusinessLogicModule getBusinessLogic() {
		final MdesBusinessLogicModule businessLogicModule = new MdesBusinessLogicModule();

		// The magstripe and M/Chip options each get the same eight flags, copied field for field
		// from their own source CvmIssuerOptions.
		final MdesMagstripeCvmIssuerOptions magstripeCvmIssuerOptions = new MdesMagstripeCvmIssuerOptions();
		final CvmIssuerOptions magOptions = mCardProfile.getBusinessLogicModule().getMagstripeCvmIssuerOptions();
		magstripeCvmIssuerOptions.ackAlwaysRequiredIfCurrencyNotProvided = magOptions.getAckAlwaysRequiredIfCurrencyNotProvided();
		magstripeCvmIssuerOptions.ackAlwaysRequiredIfCurrencyProvided = magOptions.getAckAlwaysRequiredIfCurrencyProvided();
		magstripeCvmIssuerOptions.ackAutomaticallyResetByApplication = magOptions.getAckAutomaticallyResetByApplication();
		magstripeCvmIssuerOptions.ackPreEntryAllowed = magOptions.getAckPreEntryAllowed();
		magstripeCvmIssuerOptions.pinAlwaysRequiredIfCurrencyNotProvided = magOptions.getPinAlwaysRequiredIfCurrencyNotProvided();
		magstripeCvmIssuerOptions.pinAlwaysRequiredIfCurrencyProvided = magOptions.getPinAlwaysRequiredIfCurrencyProvided();
		magstripeCvmIssuerOptions.pinAutomaticallyResetByApplication = magOptions.getPinAutomaticallyResetByApplication();
		magstripeCvmIssuerOptions.pinPreEntryAllowed = magOptions.getPinPreEntryAllowed();
		businessLogicModule.magstripeCvmIssuerOptions = magstripeCvmIssuerOptions;

		final MdesMChipCvmIssuerOptions mchipCvmIssuerOptions = new MdesMChipCvmIssuerOptions();
		final CvmIssuerOptions chipOptions = mCardProfile.getBusinessLogicModule().getMChipCvmIssuerOptions();
		mchipCvmIssuerOptions.ackAlwaysRequiredIfCurrencyNotProvided = chipOptions.getAckAlwaysRequiredIfCurrencyNotProvided();
		mchipCvmIssuerOptions.ackAlwaysRequiredIfCurrencyProvided = chipOptions.getAckAlwaysRequiredIfCurrencyProvided();
		mchipCvmIssuerOptions.ackAutomaticallyResetByApplication = chipOptions.getAckAutomaticallyResetByApplication();
		mchipCvmIssuerOptions.ackPreEntryAllowed = chipOptions.getAckPreEntryAllowed();
		mchipCvmIssuerOptions.pinAlwaysRequiredIfCurrencyNotProvided = chipOptions.getPinAlwaysRequiredIfCurrencyNotProvided();
		mchipCvmIssuerOptions.pinAlwaysRequiredIfCurrencyProvided = chipOptions.getPinAlwaysRequiredIfCurrencyProvided();
		mchipCvmIssuerOptions.pinAutomaticallyResetByApplication = chipOptions.getPinAutomaticallyResetByApplication();
		mchipCvmIssuerOptions.pinPreEntryAllowed = chipOptions.getPinPreEntryAllowed();
		businessLogicModule.mChipCvmIssuerOptions = mchipCvmIssuerOptions;
		// The remaining values pass through unchanged from the source business logic module.
		businessLogicModule.applicationLifeCycleData = mCardProfile.getBusinessLogicModule().getApplicationLifeCycleData();
		businessLogicModule.cardLayoutDescription = mCardProfile.getBusinessLogicModule().getCardLayoutDescription();
		businessLogicModule.cvmResetTimeout = mCardProfile.getBusinessLogicModule().getCvmResetTimeout();
		businessLogicModule.dualTapResetTimeout = mCardProfile.getBusinessLogicModule().getDualTapResetTimeout();
		businessLogicModule.securityWord = mCardProfile.getBusinessLogicModule().getSecurityWord();

		// The source holds a single validators string while the output expects an array, so it is
		// wrapped as a one-element array.
		businessLogicModule.cardholderValidators = new String[1];
		businessLogicModule.cardholderValidators[0] = mCardProfile.getBusinessLogicModule().getCardholderValidators().getCardholderValidators();

		return businessLogicModule;
	}

	/**
	 * Get the payment profile from the current card profile.
	 * 
	 * @return MdesMppLiteModule
	 */
	private MdesMppLiteModule getMppProfile() {
		final MdesMppLiteModule mppProfile = new MdesMppLiteModule();

		// Of these three builders, only the contactless data step calls the encryption helper; the
		// other two only copy.
		mppProfile.cardRiskManagementData = getCardRiskManagementData();
		mppProfile.contactlessPaymentData = getContactlessPaymentData();
		mppProfile.mdesRemotePaymentData = getRemotePaymentData();

		return mppProfile;
	}

	/**
	 * Encrypts the icc kek data
	 * 
	 * @param iccKek Icc KEK
	 * @return Encrypted ICC component
	 */
	private String encryptIccKek(String iccKek) {
		final CryptoService cryptoService = CryptoServiceFactory.getDefaultCryptoService();

		try {
			// Uses the padded AES variant, like the ICC components, but with the key-encryption
			// key instead of mDataEncryptionKey.
			return cryptoService.aesWithPadding(iccKek, mIccKekEncryptionKey, true);
		} catch (CryptoException e) {
			// Converts the checked CryptoException so that toJson needs no throws clause, carrying
			// only its message.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Get the card risk management data profile from the current card profile.
	 * 
	 * @return MdesCardRiskManagementData
	 */
	private MdesCardRiskManagementData getCardRiskManagementData() {
		final MdesCardRiskManagementData mdesCardRiskManagementData = new MdesCardRiskManagementData();
		mdesCardRiskManagementData.additionalCheckTable = mCardProfile.getMppLiteModule().getCardRiskManagementData().getAdditionalCheckTable();
		mdesCardRiskManagementData.crmCountryCode = mCardProfile.getMppLiteModule().getCardRiskManagementData().getCrmCountryCode();

		return mdesCardRiskManagementData;
	}

	/**
	 * Get the contactless payment data from the current profile.
	 * 
	 * @return MdesContactlessPaymentData
	 */
	private MdesContactlessPaymentData getContactlessPaymentData() {
		final MdesContactlessPaymentData mdesContactlessPaymentData = new MdesContactlessPaymentData();
		final ContactlessPaymentData source = mCardProfile.getMppLiteModule().getContactlessPaymentData();

		mdesContactlessPaymentData.aid = source.getAid();
		mdesContactlessPaymentData.gpoResponse = source.getGpoResponse();
		mdesContactlessPaymentData.paymentFci = source.getPaymentFci();
		mdesContactlessPaymentData.ppseFci = source.getPpseFci();
		mdesContactlessPaymentData.issuerApplicationData = source.getIssuerApplicationData();
		// The length is an int rendered as uppercase hex with no zero padding, e.g. 45 becomes
		// "2D" and 10 becomes "A".
		mdesContactlessPaymentData.cdol1RelatedDataLength = Integer.toHexString(source.getCdol1RelatedDataLength()).toUpperCase();
		mdesContactlessPaymentData.ciacDecline = source.getCiacDecline();
		mdesContactlessPaymentData.cvrMaskAnd = source.getCvrMaskAnd();

		final MdesIccPrivateKeyCrtComponents icc = new MdesIccPrivateKeyCrtComponents();

		// Each CRT component is encrypted separately with mDataEncryptionKey through
		// encryptIccComponent; any failure stops the whole conversion.
		icc.uValue = encryptIccComponent(source.getIccPrivateKeyCrtComponents().getU());
		icc.pValue = encryptIccComponent(source.getIccPrivateKeyCrtComponents().getP());
		icc.qValue = encryptIccComponent(source.getIccPrivateKeyCrtComponents().getQ());
		icc.dpValue = encryptIccComponent(source.getIccPrivateKeyCrtComponents().getDp());
		icc.dqValue = encryptIccComponent(source.getIccPrivateKeyCrtComponents().getDq());

		mdesContactlessPaymentData.iccPrivateKeyCrtComponents = icc;

		mdesContactlessPaymentData.ciacDeclineOnPpms = source.getCiacDeclineOnPpms();
		mdesContactlessPaymentData.pinIvCvc3Track2 = source.getPinIvCvc3Track2();

		// Produces one output record per source record, in the same order; getRecords() must not
		// return null.
		final int numberOfRecords = source.getRecords().length;
		final MdesRecords[] records = new MdesRecords[numberOfRecords];
		for (int i = 0; i < numberOfRecords; i++) {
			records[i] = new MdesRecords();

			// The SFI is shifted left three bits, 4 is added, and the result is hex-encoded, e.g.
			// SFI 1 gives 8+4=12, "C", and SFI 3 gives 28, "1C".
			String sfi = Integer.toHexString((source.getRecords()[i].getSfi().byteValue() << 3) + 4).toUpperCase();
			String recordNumber = Integer.toHexString(source.getRecords()[i].getRecordNumber().byteValue()).toUpperCase();

			// The hex round trip returns the byte's value, e.g. record 2 gives "2" and then 2.
			records[i].recordNumber = Integer.parseInt(recordNumber, 16);
			// Pads odd-length hex to whole bytes, so "C" becomes "0C" while "1C" stays as it is.
			records[i].sfi = sfi.length() % 2 == 1 ? "0" + sfi : sfi;
			records[i].recordValue = source.getRecords()[i].getRecordValue();
		}
		mdesContactlessPaymentData.records = records;

		final MdesAlternateContactlessPaymentData altClData = new MdesAlternateContactlessPaymentData();
		final AlternateContactlessPaymentData sourceAltClData = source.getAlternateContactlessPaymentData();
		// Missing alternate data yields a null field rather than an object full of nulls.
		if (sourceAltClData != null) {
			altClData.aid = sourceAltClData.getAid();
			altClData.ciacDecline = sourceAltClData.getCiacDecline();
			altClData.cvrMaskAnd = sourceAltClData.getCvrMaskAnd();
			altClData.gpoResponse = sourceAltClData.getGpoResponse();
			altClData.paymentFci = sourceAltClData.getPaymentFci();

			mdesContactlessPaymentData.alternateContactlessPaymentData = altClData;
		} else {
			mdesContactlessPaymentData.alternateContactlessPaymentData = null;
		}

		return mdesContactlessPaymentData;
	}

	/**
	 * Copies the remote payment data, or fills every field with an empty string when the profile
	 * has none, so this section is always present.
	 */
	private MdesRemotePaymentData getRemotePaymentData() {
		final MdesRemotePaymentData remotePaymentData = new MdesRemotePaymentData();
		final RemotePaymentData source = mCardProfile.getMppLiteModule().getRemotePaymentData();

		if (source != null) {
			remotePaymentData.aip = source.getAip();
			remotePaymentData.applicationExpiryDate = source.getApplicationExpiryDate();
			remotePaymentData.ciacDecline = source.getCiacDecline();
			remotePaymentData.cvrMaskAnd = source.getCvrMaskAnd();
			remotePaymentData.issuerApplicationData = source.getIssuerApplicationData();
			remotePaymentData.pan = source.getPan();
			remotePaymentData.panSequenceNumber = source.getPanSequenceNumber();
			remotePaymentData.track2Equivalent = source.getTrack2EquivalentData();
		} else {
			remotePaymentData.aip = "";
			remotePaymentData.applicationExpiryDate = "";
			remotePaymentData.ciacDecline = "";
			remotePaymentData.cvrMaskAnd = "";
			remotePaymentData.issuerApplicationData = "";
			remotePaymentData.pan = "";
			remotePaymentData.panSequenceNumber = "";
			remotePaymentData.track2Equivalent = "";
		}

		return remotePaymentData;
	}

	/**
	 * Encrypts the Icc components
	 * 
	 * @param inputData Input data to encrypt
	 * @return Encrypted Icc component
	 */
	private String encryptIccComponent(String inputData) {
		final CryptoService cryptoService = CryptoServiceFactory.getDefaultCryptoService();

		try {
			// Shares mDataEncryptionKey, so the same call encrypts with the DEK in CMS-D and with
			// the ICC KEK in CMS-C.
			return cryptoService.aesWithPadding(inputData, mDataEncryptionKey, true);
		} catch (CryptoException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

}
