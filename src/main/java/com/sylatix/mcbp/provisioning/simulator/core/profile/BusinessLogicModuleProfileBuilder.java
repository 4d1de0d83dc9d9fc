/*
 * Assembles a BusinessLogicModule from fixed Parameters constants plus builder fields: a caller
 * may set the card layout description through the fluent setter, then call build. build copies the
 * timeouts and layout description, wraps the cardholder validators, and turns each of the two
 * CvmOptions flag sets into a CvmIssuerOptions. The security word, lifecycle data and validators
 * come from Parameters, so among the shown methods only the layout description can be varied by a
 * caller.
 */
package com.sylatix.mcbp.provisioning.simulator.core.profile;

import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.BusinessLogicModule;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.CardholderValidators;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.CvmIssuerOptions;

/**
 * Default management of BLM data definitions within a profile. Builds an instance of BusinessLogicModule.
 */
class BusinessLogicModuleProfileBuilder {
	/**
	 * Starts at the Parameters default; withCardLayoutDescription replaces it with whatever it is
	 * given, including null.
	 */
	private String mCardLayoutDescription = Parameters.DEFAULT_CARD_LAYOUT_DESCRIPTION;
	/**
	 * Both timeouts start at 30 and build copies them into the module unchanged; no shown method
	 * alters them.
	 */
	private int mCvmResetTimeout =30;
	private int mDualTapResetTimeout =30;
	/**
	 * Each instance starts with the defaults declared in CvmOptions; build reads them flag by
	 * flag, so a new flag there also needs a copy line in build.
	 */
	private CvmOptions mMChipCvmIssuerOptions = new CvmOptions() ;
	private CvmOptions mMagstripeCvmIssuerOptions = new CvmOptions();

	/**
	 * Returns this so the call chains straight into build, e.g. new
	 * BusinessLogicModuleProfileBuilder().withCardLayoutDescription(x).build().
	 */
	public BusinessLogicModuleProfileBuilder withCardLayoutDescription( String cld) {
		mCardLayoutDescription = cld;
		return this;
	}
	/**
	 * Copies all eight ack and PIN flags from a CvmOptions into a new CvmIssuerOptions, the same
	 * mapping build spells out inline for the magstripe and mchip sets.
	 */
	private CvmIssuerOptions buildCvmIssuerOptions( CvmOptions options )
	{
		CvmIssuerOptions result = new CvmIssuerOptions();
		result.setAckAlwaysRequiredIfCurrencyNotProvided(options.ackAlwaysRequiredIfCurrencyNotProvided);
		result.setAckAlwaysRequiredIfCurrencyProvided(options.ackAlwaysRequiredIfCurrencyProvided);
		result.setAckAutomaticallyResetByApplication(options.ackAutomaticallyResetByApplication);
		result.setAckPreEntryAllowed(options.ackPreEntryAllowed);
		result.setPinAlwaysRequiredIfCurrencyNotProvided(options.pinAlwaysRequiredIfCurrencyNotProvided);
		result.setPinAlwaysRequiredIfCurrencyProvided(options.pinAlwaysRequiredIfCurrencyProvided);
		result.setPinAutomaticallyResetByApplication(options.pinAutomaticallyResetByApplication);
		result.setPinPreEntryAllowed(options.pinPreEntryAllowed);
		return result;
	}

	/**
	 * Each call creates new BusinessLogicModule, CardholderValidators and CvmIssuerOptions
	 * objects, so later builder changes do not reach modules already built.
	 */
	public BusinessLogicModule build() {

		BusinessLogicModule businessLogicModule = new BusinessLogicModule();

		businessLogicModule.setSecurityWord(Parameters.SECURITY_WORD);
		businessLogicModule.setCvmResetTimeout(mCvmResetTimeout);
		businessLogicModule.setDualTapResetTimeout(mDualTapResetTimeout);
		businessLogicModule.setApplicationLifeCycleData(Parameters.DEFAULT_APPLICATION_LIFECYCLE_DATA);
		businessLogicModule.setCardLayoutDescription(mCardLayoutDescription);

		// The validators constant is wrapped in its own CardholderValidators object rather than
		// set directly on the module.
		CardholderValidators cardholderValidators = new CardholderValidators();
		cardholderValidators.setCardholderValidators(Parameters.CARDHOLDER_VALIDATORS);
		businessLogicModule.setCardholderValidators(cardholderValidators);

		// Magstripe and mchip options come from separate CvmOptions instances; with the defaults
		// both get PIN required and PIN pre-entry allowed, and every ack flag off.
		CvmIssuerOptions magstripe = new CvmIssuerOptions();
		magstripe.setAckAlwaysRequiredIfCurrencyNotProvided(mMagstripeCvmIssuerOptions.ackAlwaysRequiredIfCurrencyNotProvided);
		magstripe.setAckAlwaysRequiredIfCurrencyProvided(mMagstripeCvmIssuerOptions.ackAlwaysRequiredIfCurrencyProvided);
		magstripe.setAckAutomaticallyResetByApplication(mMagstripeCvmIssuerOptions.ackAutomaticallyResetByApplication);
		magstripe.setAckPreEntryAllowed(mMagstripeCvmIssuerOptions.ackPreEntryAllowed);
		magstripe.setPinAlwaysRequiredIfCurrencyNotProvided(mMagstripeCvmIssuerOptions.pinAlwaysRequiredIfCurrencyNotProvided);
		magstripe.setPinAlwaysRequiredIfCurrencyProvided(mMagstripeCvmIssuerOptions.pinAlwaysRequiredIfCurrencyProvided);
		magstripe.setPinAutomaticallyResetByApplication(mMagstripeCvmIssuerOptions.pinAutomaticallyResetByApplication);
		magstripe.setPinPreEntryAllowed(mMagstripeCvmIssuerOptions.pinPreEntryAllowed);
		businessLogicModule.setMagstripeCvmIssuerOptions(magstripe);

		CvmIssuerOptions mchip = new CvmIssuerOptions();
		mchip.setAckAlwaysRequiredIfCurrencyNotProvided(mMChipCvmIssuerOptions.ackAlwaysRequiredIfCurrencyNotProvided);
		mchip.setAckAlwaysRequiredIfCurrencyProvided(mMChipCvmIssuerOptions.ackAlwaysRequiredIfCurrencyProvided);
		mchip.setAckAutomaticallyResetByApplication(mMChipCvmIssuerOptions.ackAutomaticallyResetByApplication);
		mchip.setAckPreEntryAllowed(mMChipCvmIssuerOptions.ackPreEntryAllowed);
		mchip.setPinAlwaysRequiredIfCurrencyNotProvided(mMChipCvmIssuerOptions.pinAlwaysRequiredIfCurrencyNotProvided);
		mchip.setPinAlwaysRequiredIfCurrencyProvided(mMChipCvmIssuerOptions.pinAlwaysRequiredIfCurrencyProvided);
		mchip.setPinAutomaticallyResetByApplication(mMChipCvmIssuerOptions.pinAutomaticallyResetByApplication);
		mchip.setPinPreEntryAllowed(mMChipCvmIssuerOptions.pinPreEntryAllowed);
		businessLogicModule.setMChipCvmIssuerOptions(mchip);


		return businessLogicModule;
	}

	/**
	 * Inner (non-static) holder of the eight CVM flags: all ack flags default to false, and PIN is
	 * required with or without currency and may be pre-entered, but is not reset automatically by
	 * the application.
	 */
	private class CvmOptions
	{
		boolean ackAlwaysRequiredIfCurrencyNotProvided = false;
		boolean ackAlwaysRequiredIfCurrencyProvided = false;
		boolean ackAutomaticallyResetByApplication = false;
		boolean ackPreEntryAllowed = false;
		boolean pinAlwaysRequiredIfCurrencyNotProvided = true;
		boolean pinAlwaysRequiredIfCurrencyProvided = true;
		boolean pinAutomaticallyResetByApplication = false;
		boolean pinPreEntryAllowed = true;
	}
}
