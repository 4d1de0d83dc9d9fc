/*
 * Eight public boolean fields, false unless assigned, written by flexjson under keys equal to
 * their names. These are the same keys CvmIssuerOptions declares, so each value lands under the
 * matching key.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import flexjson.JSON;

/**
 * The eight CVM flags of one payment mode, copied from the source profile.
 */
public class McbpV1CvmIssuerOptions {

    /**
     * Public fields without accessors: whatever fills this object assigns them directly.
     */
    @JSON(name="ackAlwaysRequiredIfCurrencyNotProvided")
    public boolean ackAlwaysRequiredIfCurrencyNotProvided;

    @JSON(name="ackAlwaysRequiredIfCurrencyProvided")
    public boolean ackAlwaysRequiredIfCurrencyProvided;

    @JSON(name="ackAutomaticallyResetByApplication")
    public boolean ackAutomaticallyResetByApplication;

    @JSON(name="ackPreEntryAllowed")
    public boolean ackPreEntryAllowed;

    @JSON(name="pinAlwaysRequiredIfCurrencyNotProvided")
    public boolean pinAlwaysRequiredIfCurrencyNotProvided;

    @JSON(name="pinAlwaysRequiredIfCurrencyProvided")
    public boolean pinAlwaysRequiredIfCurrencyProvided;

    @JSON(name="pinAutomaticallyResetByApplication")
    public boolean pinAutomaticallyResetByApplication;

    @JSON(name="pinPreEntryAllowed")
    public boolean pinPreEntryAllowed;
}
