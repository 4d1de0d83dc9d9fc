/*
 * Holds one single-use key's values as upper-case hex strings, each null until its setter runs.
 * flexjson writes them under the names in the JSON annotations.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials;

import flexjson.JSON;

/**
 * The session keys and data of one single-use key. Every setter upper-cases its input, so a null
 * argument throws NullPointerException.
 */
public class SingleUseKeyContent {

    /**
     * Four hex digits. In the builder test, ATC 26 is stored as 001A.
     */
    @JSON(name = "atc")
    private String atc;

    /**
     * Two 3DES blocks joined, 32 hex digits in the builder test. The McbpV1 output keeps only the
     * last 16 digits.
     */
    @JSON(name = "idn")
    private String idn;

    /**
     * In the builder test, this is a session key derived with the unmodified PSN, with the shifted
     * mobile PIN XORed into each 16-digit half.
     */
    @JSON(name = "sukContactlessUmd")
    private String sukContactlessUmd;

    /**
     * In the builder test, this is a session key from the card master key of the modified PSN,
     * written as SKL followed by SKR.
     */
    @JSON(name = "sessionKeyContactlessMd")
    private String sessionKeyContactlessMd;

    @JSON(name = "sukRemotePaymentUmd")
    private String sukRemotePaymentUmd;

    @JSON(name = "sessionKeyRemotePaymentMd")
    private String sessionKeyRemotePaymentMd;

    @JSON(name = "info")
    private String info;

    @JSON(name = "hash")
    private String hash;

    public String getAtc() {
        return atc;
    }

    public void setAtc(String atc) {
        this.atc = atc.toUpperCase();
    }

    public String getIdn() {
        return idn;
    }

    public void setIdn(String idn) {
        this.idn = idn.toUpperCase();
    }

    public String getSukContactlessUmd() {
        return sukContactlessUmd;
    }

    public void setSukContactlessUmd(String sukContactlessUmd) {
        this.sukContactlessUmd = sukContactlessUmd.toUpperCase();
    }

    public String getSessionKeyContactlessMd() {
        return sessionKeyContactlessMd;
    }

    public void setSessionKeyContactlessMd(String sessionKeyContactlessMd) {
        this.sessionKeyContactlessMd = sessionKeyContactlessMd.toUpperCase();
    }

    public String getSukRemotePaymentUmd() {
        return sukRemotePaymentUmd;
    }

    public void setSukRemotePaymentUmd(String sukRemotePaymentUmd) {
        this.sukRemotePaymentUmd = sukRemotePaymentUmd.toUpperCase();
    }

    public String getSessionKeyRemotePaymentMd() {
        return sessionKeyRemotePaymentMd;
    }

    public void setSessionKeyRemotePaymentMd(String sessionKeyRemotePaymentMd) {
        this.sessionKeyRemotePaymentMd = sessionKeyRemotePaymentMd.toUpperCase();
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info.toUpperCase();
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash.toUpperCase();
    }
}
