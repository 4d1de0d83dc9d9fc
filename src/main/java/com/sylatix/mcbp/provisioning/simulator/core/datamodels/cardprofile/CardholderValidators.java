/*
 * Wraps a single string under the JSON key cardholderValidators, with a plain getter, setter and
 * toString.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

public class CardholderValidators {

    @JSON(name = "cardholderValidators")
    private String cardholderValidators;


    public String getCardholderValidators() {
        return cardholderValidators;
    }

    public void setCardholderValidators(String cardholderValidators) {
        // Stored exactly as given with no upper-casing, so null is accepted here.
        this.cardholderValidators = cardholderValidators;
    }

	@Override
	public String toString() {
		return "CardholderValidators [cardholderValidators=" + cardholderValidators + "]";
	}

}
