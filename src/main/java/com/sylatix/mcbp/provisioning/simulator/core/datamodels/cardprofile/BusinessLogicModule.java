/*
 * Holds a card profile's business-logic settings as a flexjson-mapped bean: two integer timeouts,
 * separate CvmIssuerOptions for magstripe and mChip, cardholder validators and three strings. Each
 * @JSON name sets the key that flexjson uses for that field. Every String setter upper-cases its
 * argument before storing it, so a null argument throws NullPointerException. The object setters
 * store the reference as given.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

public class BusinessLogicModule {

    /**
     * Both timeouts are primitive ints, so an unset value reads as 0 rather than null, and no unit
     * or range is enforced here.
     */
    @JSON(name = "dualTapResetTimeout")
    private int dualTapResetTimeout;

    @JSON(name = "cvmResetTimeout")
	 private int cvmResetTimeout;

    @JSON(name = "magstripeCvmIssuerOptions")
    private CvmIssuerOptions magstripeCvmIssuerOptions;

    @JSON(name = "mChipCvmIssuerOptions")
    private CvmIssuerOptions mChipCvmIssuerOptions;

    @JSON(name = "securityWord")
    private String securityWord;

    @JSON(name = "applicationLifeCycleData")
    private String applicationLifeCycleData;

    @JSON(name = "cardholderValidators")
    private CardholderValidators cardholderValidators;

    @Deprecated
    @JSON(name = "cardLayoutDescription")
    private String cardLayoutDescription;


    public String getSecurityWord() {
        return securityWord;
    }

    public void setSecurityWord(String securityWord) {
        // Upper-casing means an input such as "a1b2" is stored and later returned as "A1B2". A
        // null argument throws NullPointerException before the field changes.
        this.securityWord = securityWord.toUpperCase();
    }

    public int getDualTapResetTimeout() {
        return dualTapResetTimeout;
    }

    public void setDualTapResetTimeout(int dualTapResetTimeout) {
        this.dualTapResetTimeout = dualTapResetTimeout;
    }

    public CvmIssuerOptions getMagstripeCvmIssuerOptions() {
        return magstripeCvmIssuerOptions;
    }

    public void setMagstripeCvmIssuerOptions(CvmIssuerOptions magstripeCvmIssuerOptions) {
        this.magstripeCvmIssuerOptions = magstripeCvmIssuerOptions;
    }

    public CvmIssuerOptions getMChipCvmIssuerOptions() {
        return mChipCvmIssuerOptions;
    }

    public void setMChipCvmIssuerOptions(CvmIssuerOptions mChipCvmIssuerOptions) {
        this.mChipCvmIssuerOptions = mChipCvmIssuerOptions;
    }

    public String getApplicationLifeCycleData() {
        return applicationLifeCycleData;
    }

    public void setApplicationLifeCycleData(String applicationLifeCycleData) {
        // Follows the same upper-casing rule as the security word, so code comparing the stored
        // value must compare against the upper-case form.
        this.applicationLifeCycleData = applicationLifeCycleData.toUpperCase();
    }

    public CardholderValidators getCardholderValidators() {
        return cardholderValidators;
    }

    /**
     * Stored by reference with no conversion, unlike the String setters in this class.
     */
    public void setCardholderValidators(CardholderValidators cardholderValidators) {
        this.cardholderValidators = cardholderValidators;
    }

    public int getCvmResetTimeout() {
		return cvmResetTimeout;
	}

	public void setCvmResetTimeout(int cvmResetTimeout) {
		this.cvmResetTimeout = cvmResetTimeout;
	}

    public String getCardLayoutDescription() {
        return cardLayoutDescription;
    }

    public void setCardLayoutDescription(String cardLayoutDescription) {
        this.cardLayoutDescription = cardLayoutDescription.toUpperCase();
    }
}
