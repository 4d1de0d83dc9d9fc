/*
 * Turns an array of single-use keys into a JSON array of CMS-D transaction credentials. usingDek
 * fixes the data encryption key for the instance. toJson then builds one
 * MdesCmsDTransactionCredential per key, in input order. It parses the ATC and passes each of the
 * five key strings through encryptSessionKeys, which AES-encrypts them with that stored key and
 * uppercases the result. flexjson serializes the finished array.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.credentials;

import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoException;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoService;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoServiceFactory;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials.SingleUseKey;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials.SingleUseKeyContent;
import com.sylatix.mcbp.provisioning.simulator.core.output.CredentialsTranscoder;

import flexjson.JSONSerializer;

/**
 * CMS-D transaction credentials transcoder. Leverages the existing datamodels to create the output object. Uses flexjson to serialize.
 *
 * @see CredentialsTranscoder
 *
 */
public class MdesCmsDCredentialsTranscoder implements CredentialsTranscoder {
	/**
	 * Key used by every encryptSessionKeys call; it is set once by usingDek and not changed
	 * afterwards.
	 */
	private String mDataEncryptionKey;

	private MdesCmsDCredentialsTranscoder() {

	}

	private MdesCmsDCredentialsTranscoder(String dek) {
		mDataEncryptionKey = dek;
	}

	/**
	 * Create a new MdesCmsDCredentialsTranscoder
	 *
	 * @param dataEncryptionKey Data encryption key.
	 * @return MdesCmsDCredentialsTranscoder
	 */
	public static MdesCmsDCredentialsTranscoder usingDek(String dataEncryptionKey) {
		return new MdesCmsDCredentialsTranscoder(dataEncryptionKey);
	}

	@Override
	public String toJson(SingleUseKey[] singleUseKeys) {

		// The output array matches the input's length and indexes, so an empty input gives an
		// empty JSON array; a null input throws NullPointerException here.
		MdesCmsDTransactionCredential[] mdesCmsDTransactionCredentials = new MdesCmsDTransactionCredential[singleUseKeys.length];

		for (int i = 0; i < singleUseKeys.length; i++) {
			MdesCmsDTransactionCredential mdesCmsDTransactionCredential = new MdesCmsDTransactionCredential();
			SingleUseKeyContent content = singleUseKeys[i].getContent();

			// The ATC arrives as a hex string and is emitted as a decimal int, e.g. "0010" gives
			// 16; a non-hex value throws NumberFormatException.
			mdesCmsDTransactionCredential.atc = Integer.parseInt(content.getAtc(), 16);
			mdesCmsDTransactionCredential.idn = encryptSessionKeys(content.getIdn());
			mdesCmsDTransactionCredential.contactlessMdSessionKey = encryptSessionKeys(content.getSessionKeyContactlessMd());
			mdesCmsDTransactionCredential.dsrpMdSessionKey = encryptSessionKeys(content.getSessionKeyRemotePaymentMd());
			mdesCmsDTransactionCredential.dsrpUmdSingleUseKey = encryptSessionKeys(content.getSukRemotePaymentUmd());
			mdesCmsDTransactionCredential.contactlessUmdSingleUseKey = encryptSessionKeys(content.getSukContactlessUmd());

			mdesCmsDTransactionCredentials[i] = mdesCmsDTransactionCredential;
		}

		JSONSerializer serializer = new JSONSerializer();
		// Drops the class property that flexjson would otherwise add to every object.
		serializer.exclude("*.class");
		return serializer.serialize(mdesCmsDTransactionCredentials);
	}

	/**
	 * Encrypts the session keys
	 * 
	 * @param inputData Input data to encrypt
	 * @return encrypted data
	 */
	private String encryptSessionKeys(String inputData) {
		final CryptoService cryptoService = CryptoServiceFactory.getDefaultCryptoService();

		String result;
		try {
			result = cryptoService.aes(inputData, mDataEncryptionKey, true);
		} catch (CryptoException e) {
			// Wraps the checked CryptoException, keeping it as the cause, so a failed encryption
			// aborts toJson unchecked.
			throw new RuntimeException(e.getMessage(), e);
		}
		// Uppercased so all five encrypted fields share one letter case in the output.
		return result.toUpperCase();
	}
}
