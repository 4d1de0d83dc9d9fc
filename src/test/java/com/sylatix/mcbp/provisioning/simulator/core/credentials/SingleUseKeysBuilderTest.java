/*
 * Tests SingleUseKeysBuilder by recomputing each expected key with the default CryptoService and
 * CardMasterKeyBuilder and comparing it with the built key. It then checks the McbpV1, MDES CMS-D
 * and raw JSON output forms. Each test first builds a card profile only to get its digitized card
 * ID, which is the only card data the keys builder receives. The range tests also show that the
 * end ATC is excluded.
 */
package com.sylatix.mcbp.provisioning.simulator.core.credentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sylatix.mcbp.provisioning.simulator.core.crypto.CardMasterKeyBuilder;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoException;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoService;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoServiceFactory;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials.SingleUseKey;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.credentials.SingleUseKeyContent;
import com.sylatix.mcbp.provisioning.simulator.core.profile.ProfileBuilder;

import flexjson.JSONDeserializer;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SingleUseKeysBuilderTest {

    /** The tokenized form of the PAN 5413330089020011 the profiles below are built for. */
    private static final String DEVICE_PAN = "5458144421133341";
    /**
     * The issuer master key the tests pass to CardMasterKeyBuilder for the contactless MD and UMD
     * keys. Expected values are derived from it at run time, not stored.
     */
    private static final String CONTACTLESS_MASTER_KEY = "9E88882F24198E6FC718F07D7B22584F";
    /**
     * The AES key given to usingMdesCmsDedicatedOutput. The MDES test decrypts the output fields
     * under it and compares them with the plain content.
     */
    private static final String DEK = "000102030405060708090A0B0C0D0E0F";

    private final CryptoService mCrypto = CryptoServiceFactory.getDefaultCryptoService();

    /**
     * Only the built profile's digitized card ID is kept, so PAN and PSN must be recoverable from
     * it.
     */
    private static String dcid(ProfileBuilder builder) {
        return builder.build().getDigitizedCardId();
    }

    private static String cardMasterKey(String pan, String psn, String issuerMasterKey) {
        return new CardMasterKeyBuilder().forPan(pan).withPanSequenceNumber(psn).usingIssuerMasterKey(issuerMasterKey).build();
    }

    /** SKL || SKR, each a 3DES block of ATC || F000 (or 0F00) || the zero challenge. */
    private String sessionKey(String cardMasterKey, String atc) throws CryptoException {
        // Each 3DES input is 4 + 4 + 8 = 16 hex digits, exactly one 8-byte block, as des3 requires
        // because it uses NoPadding. The two 16-digit outputs join into a 32-digit key.
        return mCrypto.des3(atc + "F000" + "00000000", cardMasterKey, true) + mCrypto.des3(atc + "0F00" + "00000000", cardMasterKey, true);
    }

    @SuppressWarnings("unchecked")
    private static <T> T json(String json) {
        // flexjson without a target class yields maps, lists, strings and numbers. Callers
        // therefore cast the result and read numbers through Number.
        return (T) new JSONDeserializer<Object>().deserialize(json);
    }

    @Test
    void buildsKeysFromTheCardMasterKeys() throws CryptoException {
        // The profile is built for 5413330089020011, but the expected keys below use DEVICE_PAN.
        // So the builder works from the tokenized PAN carried in the ID.
        String dcid = dcid(new ProfileBuilder().withPan("5413330089020011"));
        SingleUseKey key = new SingleUseKeysBuilder().forDigitizedCardId(dcid).forMobilePin("1234").withExpiryDate("211231").build(26);
        SingleUseKeyContent content = key.getContent();

        // ATC 26 is 0x1A, written as four upper-case hex digits.
        assertEquals("001A", content.getAtc());
        // The key ID is the digitized card ID, the ATC and the expiry date joined: dcid + 001A +
        // 211231.
        assertEquals(dcid + "001A211231", key.getId());
        // MD keys come from the card master key of the modified PSN: 01 gives 56.
        assertEquals(sessionKey(cardMasterKey(DEVICE_PAN, "56", CONTACTLESS_MASTER_KEY), "001A"), content.getSessionKeyContactlessMd());
        // UMD keys come from the PSN itself, with the PIN shifted left by one bit XORed into both halves.
        String umd = sessionKey(cardMasterKey(DEVICE_PAN, "01", CONTACTLESS_MASTER_KEY), "001A");
        // The mobile PIN 1234 read as hex is 0x1234. Shifted left one bit it is 0x2468, padded on
        // the right to 16 digits to cover one 8-byte half.
        String pinMask = "2468000000000000";
        // Splits the 32-digit UMD key into two 16-digit halves, XORs each with the mask as an
        // unsigned 64-bit value, and pads each result back to 16 digits.
        String expectedUmd = String.format("%016X", Long.parseUnsignedLong(umd.substring(0, 16), 16) ^ Long.parseUnsignedLong(pinMask, 16))
                + String.format("%016X", Long.parseUnsignedLong(umd.substring(16), 16) ^ Long.parseUnsignedLong(pinMask, 16));
        assertEquals(expectedUmd, content.getSukContactlessUmd());
        // The IDN uses a separate issuer master key but the unmodified PSN 01. Its two blocks are
        // the ATC followed by FF or by 00, padded with zeros to 8 bytes.
        String idnKey = cardMasterKey(DEVICE_PAN, "01", "947809CA2AFCEB13E5D6840790C186D7");
        assertEquals(mCrypto.des3("001AFF0000000000", idnKey, true) + mCrypto.des3("001A000000000000", idnKey, true), content.getIdn());
    }

    @Test
    void takesPanAndPsnFromTheDigitizedCardId() throws CryptoException {
        String pan = "5186009200512345671";
        // withoutTokenization keeps the 19-digit PAN in the ID, so the expected key is derived
        // from that PAN. PSN 03 becomes 58 for the MD key, just as 01 became 56 in the first test.
        String dcid = dcid(new ProfileBuilder().withoutTokenization().withPan(pan).withPanSequenceNumber("03"));

        // No PIN or expiry date is set here, and only the MD key is checked.
        SingleUseKeyContent content = new SingleUseKeysBuilder().forDigitizedCardId(dcid).build(1).getContent();
        assertEquals(sessionKey(cardMasterKey(pan, "58", CONTACTLESS_MASTER_KEY), "0001"), content.getSessionKeyContactlessMd());
    }

    @Test
    void writesMcbpV1JsonAsOneObjectOrAnArray() {
        SingleUseKeysBuilder builder = new SingleUseKeysBuilder().forDigitizedCardId(dcid(new ProfileBuilder().withPan("5413330089020011")));

        Map<String, Object> single = json(builder.buildAsJson(1));
        // The single-key McbpV1 form nests the content under DC_SUK_CONTENT with upper-case field
        // names.
        Map<String, Object> content = (Map<String, Object>) single.get("DC_SUK_CONTENT");
        assertEquals("0001", content.get("ATC"));
        // The McbpV1 output carries only the last 16 hex digits of the 32-digit IDN.
        assertEquals(builder.build(1).getContent().getIdn().substring(16), content.get("IDN"));
        // buildRangeAsJson(1, 4) covers ATCs 1, 2 and 3, so the end is exclusive and the list has
        // three entries; the third has ATC 0003.
        List<Map<String, Object>> range = json(builder.usingMcbpV1JsonOutput().buildRangeAsJson(1, 4));
        assertEquals(3, range.size());
        assertEquals("0003", ((Map<String, Object>) range.get(2).get("DC_SUK_CONTENT")).get("ATC"));
        // An empty range such as 4 to 4 yields null, not an empty list.
        assertNull(builder.buildRange(4, 4));
    }

    @Test
    void writesMdesCmsDedicatedJsonWithKeysEncryptedUnderTheDek() throws CryptoException {
        SingleUseKeysBuilder builder = new SingleUseKeysBuilder().forDigitizedCardId(dcid(new ProfileBuilder().withPan("5413330089020011")));

        List<Map<String, Object>> credentials = json(builder.usingMdesCmsDedicatedOutput(DEK).buildRangeAsJson(9, 11));
        assertEquals(2, credentials.size());
        Map<String, Object> second = credentials.get(1);
        // In the MDES form the ATC is a JSON number, not a hex string. The second entry of the
        // range 9 to 11 is ATC 10.
        assertEquals(10, ((Number) second.get("atc")).intValue());
        // Rebuilds ATC 10 in plain form, so the encrypted fields can be checked by decrypting them
        // and comparing.
        SingleUseKeyContent content = builder.build(10).getContent();
        // aes with false decrypts with AES-ECB without padding, so each encrypted field must be a
        // whole number of 16-byte blocks.
        assertEquals(content.getSukRemotePaymentUmd(), mCrypto.aes((String) second.get("dsrpUmdSingleUseKey"), DEK, false));
        assertEquals(content.getIdn(), mCrypto.aes((String) second.get("idn"), DEK, false));
    }

    @Test
    void writesRawJsonUnderTheRootName() {
        String dcid = dcid(new ProfileBuilder().withPan("5413330089020011"));

        // The raw format wraps the list under the given root name and keeps the model's lower-case
        // field names. The range 1 to 3 gives ATCs 1 and 2.
        Map<String, List<Map<String, Object>>> raw = json(new SingleUseKeysBuilder().forDigitizedCardId(dcid).usingRawJsonFormat("keys").buildRangeAsJson(1, 3));
        assertEquals(2, raw.get("keys").size());
        // Each raw entry carries the digitized card ID beside its content.
        assertEquals(dcid, raw.get("keys").get(1).get("digitizedCardId"));
        assertEquals("0002", ((Map<String, Object>) raw.get("keys").get(1).get("content")).get("atc"));
    }
}
