/*
 * Holds five hex strings keyed p, q, dp, dq and u in JSON. Each getter returns null until the
 * matching setter has stored its upper-cased value.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

/**
 * The CRT components of the ICC private key, as hex. Every setter upper-cases its argument and
 * throws NullPointerException on null.
 */
public class IccPrivateKeyCrtComponents {

    /**
     * The annotation names equal the field names, so flexjson reads and writes these five keys
     * exactly as declared.
     */
    @JSON(name = "p")
    private String p;

    @JSON(name = "q")
    private String q;

    @JSON(name = "dp")
    private String dp;

    @JSON(name = "dq")
    private String dq;

    @JSON(name = "u")
    private String u;


    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p.toUpperCase();
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q.toUpperCase();
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp.toUpperCase();
    }

    public String getDq() {
        return dq;
    }

    public void setDq(String dq) {
        this.dq = dq.toUpperCase();
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u.toUpperCase();
    }
}
