/*
 * Carries the contactless data as public fields that flexjson writes directly under the annotated
 * keys. There are no accessors or checks, so unset strings and arrays stay null and the int stays
 * 0.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import flexjson.JSON;

/**
 * Output form of the contactless payment data; the ICC private key components are written in
 * clear.
 */
public class McbpV1ContactlessPaymentData {

    @JSON(name="aid")
    public String aid;

    @JSON(name="ppseFci")
    public String ppseFci;

    @JSON(name="paymentFci")
    public String paymentFci;

    @JSON(name="gpoResponse")
    public String gpoResponse;

    @JSON(name="issuerApplicationData")
    public String issuerApplicationData;

    /**
     * An int here, whereas the MDES form holds the same key as a String.
     */
    @JSON(name="cdol1RelatedDataLength")
    public int cdol1RelatedDataLength;

    @JSON(name="ciacDecline")
    public String ciacDecline;

    @JSON(name="ciacDeclineOnPpms")
    public String ciacDeclineOnPpms;

    @JSON(name="cvrMaskAnd")
    public String cvrMaskAnd;

    /**
     * The five key parts are separate flat fields in this form, while the MDES form nests them in
     * one object.
     */
    @JSON(name="iccPrivateKeyP")
    public String iccPrivateKeyP;

    @JSON(name="iccPrivateKeyQ")
    public String iccPrivateKeyQ;

    @JSON(name="iccPrivateKeyDp")
    public String iccPrivateKeyDp;

    @JSON(name="iccPrivateKeyDq")
    public String iccPrivateKeyDq;

    @JSON(name="iccPrivateKeyA")
    public String iccPrivateKeyA;

    @JSON(name="pinIvCvc3Track2")
    public String pinIvCvc3Track2;

    /**
     * Records are written to JSON in array order.
     */
    @JSON(name="records")
    public McbpV1Record[] records;

    @JSON(name="alternateContactlessPaymentData")
    public McbpV1AlternateContactlessPaymentData alternateContactlessPaymentData;
}
