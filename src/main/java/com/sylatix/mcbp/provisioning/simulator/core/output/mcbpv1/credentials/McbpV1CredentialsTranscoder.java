/*
 * Converts internal single-use key records into the version-one output model and serializes them
 * to JSON with flexjson. Each input record is copied field by field into a new McbpV1SingleUseKey
 * that wraps a McbpV1SingleUseKeyContent, and the annotations on those classes give the output
 * names.
 */
package com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.credentials;

import com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials.SingleUseKey;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials.SingleUseKeyContent;
import com.sylatix.mcbp.provisioning.simulator.core.output.CredentialsTranscoder;

import flexjson.JSONSerializer;

public class McbpV1CredentialsTranscoder implements CredentialsTranscoder{

    public McbpV1CredentialsTranscoder() {
        super();
    }

    @Override
    public String toJson(SingleUseKey[] singleUseKeys) {
        McbpV1SingleUseKey[] mcbpV1SingleUseKeys = new McbpV1SingleUseKey[singleUseKeys.length];
        for(int i = 0; i < singleUseKeys.length; i++) {
            McbpV1SingleUseKey mcbpV1SingleUseKey = new McbpV1SingleUseKey();
            McbpV1SingleUseKeyContent mcbpV1SingleUseKeyContent = new McbpV1SingleUseKeyContent();
            SingleUseKeyContent content = singleUseKeys[i].getContent();
            mcbpV1SingleUseKeyContent.hash = content.getHash();
            mcbpV1SingleUseKeyContent.atc = content.getAtc();
            // Keeps only characters 16 to 31 of the IDN, so a source IDN shorter than 32
            // characters throws StringIndexOutOfBoundsException and a null IDN throws
            // NullPointerException.
            mcbpV1SingleUseKeyContent.idn = content.getIdn().substring(16, 32);
            mcbpV1SingleUseKeyContent.sessionKeyContactlessMd = content.getSessionKeyContactlessMd();
            mcbpV1SingleUseKeyContent.sessionKeyRemotePaymentMd = content.getSessionKeyRemotePaymentMd() ;
            mcbpV1SingleUseKeyContent.sukRemotePaymentUmd = content.getSukRemotePaymentUmd();
            mcbpV1SingleUseKeyContent.sukContactlessUmd = content.getSukContactlessUmd();
            mcbpV1SingleUseKeyContent.sukInfo = content.getInfo();
            mcbpV1SingleUseKey.mcbpV1SingleUseKeyContent = mcbpV1SingleUseKeyContent;
            mcbpV1SingleUseKey.digitizedCardSingleUseKeyId = singleUseKeys[i].getId();
            mcbpV1SingleUseKeys[i] = mcbpV1SingleUseKey;
        }
        JSONSerializer serializer = new JSONSerializer();
        // Drops the class property that flexjson would otherwise write for every object.
        serializer.exclude("*.class");

        // A single key is written as a bare object, while zero or several keys are written as a
        // JSON array, so callers must handle both shapes.
        if (mcbpV1SingleUseKeys.length == 1) {
            return serializer.serialize(mcbpV1SingleUseKeys[0]);
        }
        else {
            return serializer.serialize(mcbpV1SingleUseKeys);
        }
    }
}
