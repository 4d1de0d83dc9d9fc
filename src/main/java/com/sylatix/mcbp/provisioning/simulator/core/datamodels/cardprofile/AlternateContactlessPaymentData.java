/*
 * Holds five hex strings for the alternate application's contactless data. flexjson reads and
 * writes them under the keys named in each JSON annotation, and a getter returns null for any
 * value never set.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

/**
 * Contactless payment data of the alternate application (US Maestro). Every setter upper-cases
 * its argument and throws NullPointerException on null.
 */
public class AlternateContactlessPaymentData {

    /**
     * The annotation fixes the JSON key, so renaming a field does not change the key it maps to.
     */
    @JSON(name = "aid")
    private String aid;

    @JSON(name = "paymentFci")
    private String paymentFci;

    @JSON(name = "gpoResponse")
    private String gpoResponse;

    @JSON(name = "ciacDecline")
    private String ciacDecline;

    @JSON(name = "cvrMaskAnd")
    private String cvrMaskAnd;


    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        // Stores the value upper-cased, so a lower-case input reads back in upper case, and
        // comparisons should use upper-case hex.
        this.aid = aid.toUpperCase();
    }

    public String getPaymentFci() {
        return paymentFci;
    }

    public void setPaymentFci(String paymentFci) {
        this.paymentFci = paymentFci.toUpperCase();
    }

    public String getGpoResponse() {
        return gpoResponse;
    }

    public void setGpoResponse(String gpoResponse) {
        this.gpoResponse = gpoResponse.toUpperCase();
    }

    public String getCiacDecline() {
        return ciacDecline;
    }

    public void setCiacDecline(String ciacDecline) {
        this.ciacDecline = ciacDecline.toUpperCase();
    }

    public String getCvrMaskAnd() {
        return cvrMaskAnd;
    }

    public void setCvrMaskAnd(String cvrMaskAnd) {
        this.cvrMaskAnd = cvrMaskAnd.toUpperCase();
    }
}
