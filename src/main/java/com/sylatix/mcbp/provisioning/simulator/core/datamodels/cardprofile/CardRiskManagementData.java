/*
 * Carries two card risk management strings, an additional check table and a country code, as a
 * flexjson-mapped bean whose setters upper-case their input.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

public class CardRiskManagementData {

	@JSON(name = "additionalCheckTable")
    private String additionalCheckTable;

	@JSON(name = "crmCountryCode")
    private String crmCountryCode;


	public String getAdditionalCheckTable() {
        return additionalCheckTable;
    }

    public void setAdditionalCheckTable(String additionalCheckTable) {
        // toUpperCase is called on the argument, so null throws NullPointerException, and "0aff"
        // would be stored as "0AFF".
        this.additionalCheckTable = additionalCheckTable.toUpperCase();
    }

    public String getCrmCountryCode() {
        return crmCountryCode;
    }

    public void setCrmCountryCode(String crmCountryCode) {
        this.crmCountryCode = crmCountryCode.toUpperCase();
    }

    @Override
    public String toString() {
        // Prints both fields as stored, so values set through the setters appear upper-cased and
        // unset ones appear as null.
        return "CardRiskManagementData [additionalCheckTable=" + additionalCheckTable + ", crmCountryCode="
                + crmCountryCode + "]";
    }
}
