/*
 * Describes one record of card data by record number, sfi and a string value, mapped to JSON
 * through flexjson.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile;

import flexjson.JSON;

public class Record {

    /**
     * Boxed Byte rather than byte, so both numbers stay null until set, and unboxing an unset one
     * throws NullPointerException.
     */
    @JSON(name = "recordNumber")
    private Byte recordNumber;

    @JSON(name = "sfi")
    private Byte sfi;

    @JSON(name = "recordValue")
    private String recordValue;


    public Byte getRecordNumber() {
        return recordNumber;
    }

    public void setRecordNumber(Byte recordNumber) {
        this.recordNumber = recordNumber;
    }

    public Byte getSfi() {
        return sfi;
    }

    public void setSfi(Byte sfi) {
        this.sfi = sfi;
    }

    public String getRecordValue() {
        return recordValue;
    }

    public void setRecordValue(String recordValue) {
        // Upper-cases the value, so "0a" is stored as "0A", and a null argument throws
        // NullPointerException.
        this.recordValue = recordValue.toUpperCase();
    }


}
