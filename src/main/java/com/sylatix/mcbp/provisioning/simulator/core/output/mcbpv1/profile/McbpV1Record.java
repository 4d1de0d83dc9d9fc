/*
 * One contactless record in output form; all three values are strings, with the SFI and record
 * number as even-length hex.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile;

import flexjson.JSON;

public class McbpV1Record {
    @JSON(name="recordNumber")  public String recordNumber;
    @JSON(name="SFI")           public String sfi;
    @JSON(name="recordValue")   public String recordValue;
}
