/*
 * Holds one record's number, sfi and value as public fields that flexjson writes under the
 * annotated keys.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

import flexjson.JSON;

public class MdesRecords {
    public @JSON(name="recordNumber") int recordNumber;
    public @JSON(name="sfi") String sfi;
    public @JSON(name="recordValue") String recordValue;
}
