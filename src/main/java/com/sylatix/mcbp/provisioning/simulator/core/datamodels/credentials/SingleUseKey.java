/*
 * Holds one credential record: its identifier, its digitized card identifier and its content, each
 * mapped to a JSON name by flexjson annotations. Both identifiers are upper-cased when set, so a
 * null argument to either setter throws NullPointerException.
 */
package com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials;

import flexjson.JSON;

public class SingleUseKey {

    @JSON(name = "id")
    private String id;

    @JSON(name = "digitizedCardId")
    private String digitizedCardId;

    @JSON(name = "content")
    private SingleUseKeyContent content = new SingleUseKeyContent ();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id.toUpperCase();
    }

    public String getDigitizedCardId() {
        return digitizedCardId;
    }

    public void setDigitizedCardId(String digitizedCardId) {
        this.digitizedCardId = digitizedCardId.toUpperCase();
    }

    public SingleUseKeyContent getContent() {
        return content;
    }

    public void setContent(SingleUseKeyContent content) {
        this.content = content;
    }
}
