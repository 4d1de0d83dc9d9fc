/*
 * Output form of card risk-management data: the additional check table and the CRM country code.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import flexjson.JSON;

public class McbpV1CardRiskManagementData {
    @JSON(name="additionalCheckTable")
    public String additionalCheckTable;

    @JSON(name="CRM_CountryCode")
    public String crmCountryCode;
}
