/*
 * Builds digitized card profiles through ProfileBuilder with different modules and output formats,
 * and checks the result both as objects and as the JSON each transcoder writes. The helpers walk
 * deserialized JSON maps, find a contactless record by SFI and record number, flatten BER-TLV hex
 * into a tag map, and recover EMV certificates with a signer's public key. Certificates come from
 * CertificateStore, and the encrypted outputs are checked by AES-decrypting their fields with
 * mCrypto under the known keys.
 */
package com.sylatix.mcbp.provisioning.simulator.core.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylatix.mcbp.provisioning.simulator.core.credentials.SingleUseKeysBuilder;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CertificateStore;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CertificateWrapper;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoException;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoService;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoServiceFactory;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.ContactlessPaymentData;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.DigitizedCardProfile;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.Record;
import com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile.McbpV1CardProfileTranscoder;
import com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile.MdesCardProfileTranscoder;

import flexjson.JSONDeserializer;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProfileBuilderTest {

    /**
     * Input PAN for the builders; the built profiles carry DEVICE_PAN in its place in the DCID,
     * the records and the remote payment data.
     */
    private static final String PAN = "5413330089020011";
    /** The tokenized form of PAN. */
    private static final String DEVICE_PAN = "5458144421133341";
    /**
     * The MDES outputs encrypt the ICC private key components under KEK, and the CMS core output
     * also carries KEK itself encrypted under KEK_ENCRYPTION_KEY.
     */
    private static final String KEK = "000102030405060708090A0B0C0D0E0F";
    private static final String KEK_ENCRYPTION_KEY = "0F0E0D0C0B0A09080706050403020100";

    /**
     * Used for the checks: decrypting output fields and hashing recovered certificate data.
     */
    private final CryptoService mCrypto = CryptoServiceFactory.getDefaultCryptoService();

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value, String... path) {
        // Accepts either a JSON string, which is deserialized first, or an already parsed map, so
        // calls can go on from an earlier result.
        Object node = value instanceof String ? new JSONDeserializer<Map<String, Object>>().deserialize((String) value) : value;
        for (String key : path) {
            // A missing key yields null, and any later step on that null throws
            // NullPointerException.
            node = ((Map<String, Object>) node).get(key);
        }
        return (Map<String, Object>) node;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> item(Map<String, Object> parent, String key, int index) {
        // Takes the JSON array stored under key and returns its element at index as a map.
        return ((List<Map<String, Object>>) parent.get(key)).get(index);
    }

    private static Record record(DigitizedCardProfile profile, int sfi, int number) {
        // Linear search over the contactless records; the first record matching both SFI and
        // record number wins.
        for (Record record : profile.getMppLiteModule().getContactlessPaymentData().getRecords()) {
            if (record.getSfi() == sfi && record.getRecordNumber() == number) {
                return record;
            }
        }
        // Throwing AssertionError makes the test fail with the missing SFI and record number in
        // the message.
        throw new AssertionError("no record " + sfi + "/" + number);
    }

    /**
     * Parses BER-TLV hex into tag to value, failing on any byte left over. Constructed objects are
     * parsed too, and their children added to the same map.
     */
    static Map<String, String> tlv(String hex) {
        Map<String, String> result = new LinkedHashMap<>();
        int i = 0;
        while (i < hex.length()) {
            int tagStart = i;
            int first = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            // Low five bits all set in the first tag byte mean more tag bytes follow.
            if ((first & 0x1F) == 0x1F) {
                // The loop skips every following byte with bit 8 set, and the next step takes the
                // final one. For example, 9F then 32 gives tag 9F32 because 0x32 has bit 8 clear.
                while ((Integer.parseInt(hex.substring(i, i + 2), 16) & 0x80) != 0) {
                    i += 2;
                }
                i += 2;
            }
            String tag = hex.substring(tagStart, i);
            int length = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            // A length byte above 0x80 gives the count of length bytes that follow. For example,
            // 81 then 90 reads as one extra byte, so the length is 0x90 = 144.
            if (length > 0x80) {
                int digits = 2 * (length - 0x80);
                length = Integer.parseInt(hex.substring(i, i + digits), 16);
                i += digits;
            }
            // Length counts bytes, so the value is twice that many hex digits, and a value shorter
            // than stated makes substring throw.
            String value = hex.substring(i, i + 2 * length);
            i += 2 * length;
            // A repeated tag overwrites the earlier value but keeps its first position in the
            // LinkedHashMap.
            result.put(tag, value);
            // Bit 6 of the first tag byte marks a constructed object. For example, 0x70 & 0x20 is
            // nonzero, so a record template 70 is stored whole and its inner tags are merged in
            // after it.
            if ((first & 0x20) != 0) {
                result.putAll(tlv(value));
            }
        }
        return result;
    }

    @Test
    void buildsAProfileWithEveryModule() {
        DigitizedCardProfile profile = new ProfileBuilder().withPan(PAN).withPanSequenceNumber("02").withMagstripe()
                .withMChip().withUsMaestro().withRemotePaymentSupport().withCardMetadata("metadata").build();

        // The DCID is the device PAN, FFFF, the two-digit sequence number 02, then twelve more
        // digits.
        assertTrue(profile.getDigitizedCardId().matches(DEVICE_PAN + "FFFF02\\d{12}"));
        assertTrue(profile.getContactlessSupported() && profile.getRemotePaymentSupported());
        assertEquals("DEVICE_MOBILE_PIN", profile.getBusinessLogicModule().getCardholderValidators().getCardholderValidators());
        ContactlessPaymentData contactless = profile.getMppLiteModule().getContactlessPaymentData();
        assertEquals(6, contactless.getRecords().length);
        assertEquals(DEVICE_PAN, tlv(record(profile, 2, 1).getRecordValue()).get("5A"));
        assertEquals("02", tlv(record(profile, 4, 1).getRecordValue()).get("5F34"));
        // Four hex digits, so two bytes.
        assertEquals(4, contactless.getPinIvCvc3Track2().length());
        assertEquals("A0000000042203", contactless.getAlternateContactlessPaymentData().getAid());
        assertEquals(DEVICE_PAN, profile.getMppLiteModule().getRemotePaymentData().getPan());
    }

    @Test
    void writesMcbpV1JsonByDefault() {
        String json = new ProfileBuilder().withPan(PAN).withMChip().buildAsJson();

        // With no format chosen, buildAsJson writes MCBP v1 JSON, and the DCID carries the default
        // sequence number 01.
        assertTrue(((String) map(json).get("DC_ID")).startsWith(DEVICE_PAN + "FFFF01"));
        Map<String, Object> contactless = map(json, "DC_CP_MPP", "contactlessPaymentData");
        // In this format the ICC prime p is written in clear, equal to the F3 ICC certificate's
        // value.
        assertEquals(CertificateStore.getIccCertificate("F3").getPrimeP(), contactless.get("iccPrivateKeyP"));
        Map<String, Object> record = item(contactless, "records", 1);
        // Both SFI and record number are written as two-digit hex strings.
        assertEquals("14", record.get("SFI"));
        assertEquals("01", record.get("recordNumber"));
        assertEquals("DEVICE_MOBILE_PIN", map(json, "DC_CP_BL", "cardholderValidators").get("CVM"));
    }

    @Test
    void writesRawJsonUnderTheRootName() {
        ProfileBuilder builder = new ProfileBuilder().withPan(PAN).withRemotePaymentSupport();

        // A non-empty root name wraps the whole raw profile in one object under that key.
        Map<String, Object> rooted = map(builder.usingRawJsonFormat("profile").buildAsJson(), "profile");
        assertEquals(DEVICE_PAN, map(rooted, "mppLiteModule", "remotePaymentData").get("pan"));
        assertFalse(rooted.containsKey("class"));
        // The same builder is reused: with an empty root name the profile fields sit at the top
        // level instead.
        assertTrue(map(builder.usingRawJsonFormat("").buildAsJson()).containsKey("digitizedCardId"));
    }

    @Test
    void writesMdesCmsDedicatedJsonWithEncryptedIccComponents() throws CryptoException {
        String json = new ProfileBuilder().withPan(PAN).withMChip().usingMdesCmsDedicatedJsonFormatWithKek(KEK).buildAsJson();

        Map<String, Object> icc = map(json, "mppLiteModule", "contactlessPaymentData", "iccPrivateKeyCrtComponents");
        // In the CMS-dedicated format each CRT component is AES-encrypted with padding under KEK,
        // so decrypting dq must give back the stored value.
        assertEquals(CertificateStore.getIccCertificate("F3").getPrimeExponentQ(), mCrypto.aesWithPadding((String) icc.get("dq"), KEK, false));
        // The length is written as a hex string, where 2D is 45.
        assertEquals("2D", map(json, "mppLiteModule", "contactlessPaymentData").get("cdol1RelatedDataLength"));
    }

    @Test
    void writesMdesCmsCoreJsonWithTheWrappedKek() throws CryptoException {
        String json = new ProfileBuilder().withPan(PAN).withMChip()
                .usingMdesCmsCoreJsonFormatWithKeys(KEK, KEK_ENCRYPTION_KEY, "2015v1").buildAsJson();

        // The core format adds iccKek, which is KEK encrypted under the second key, and kekId,
        // which is copied from the third argument, and nests the profile under cardProfile.
        assertEquals(KEK, mCrypto.aesWithPadding((String) map(json).get("iccKek"), KEK_ENCRYPTION_KEY, false));
        assertEquals("2015v1", map(json).get("kekId"));
        Map<String, Object> icc = map(json, "cardProfile", "mppLiteModule", "contactlessPaymentData", "iccPrivateKeyCrtComponents");
        assertEquals(CertificateStore.getIccCertificate("F3").getPrimeP(), mCrypto.aesWithPadding((String) icc.get("p"), KEK, false));
    }

    /**
     * Recovers an EMV certificate, checks header, trailer and hash, and returns the recovered data.
     */
    private String recover(String certificate, CertificateWrapper signer, String format, String hashedAfterKeyField) throws CryptoException {
        BigInteger n = new BigInteger(signer.getPublicKeyModulus(), 16);
        // The modular power is printed as uppercase hex, zero-padded to twice the signer's key
        // length, so every offset below stays fixed even if the leading byte were zero.
        String recovered = String.format("%0" + 2 * signer.getPublicKeyLengthBytes() + "X",
                new BigInteger(certificate, 16).modPow(new BigInteger(signer.getPublicKeyExponent(), 16), n));
        // The last 42 digits are 21 bytes: the 20-byte SHA-1 hash and the BC trailer.
        int hashStart = recovered.length() - 42;
        // The format byte is passed in by the caller: 02 for the issuer certificate and 04 for the
        // ICC certificate.
        assertEquals("6A" + format, recovered.substring(0, 4));
        assertEquals("BC", recovered.substring(recovered.length() - 2));
        // The hash covers everything from the format byte up to the hash, followed by the fields
        // kept outside the certificate.
        assertEquals(recovered.substring(hashStart, hashStart + 40), mCrypto.sha1(recovered.substring(2, hashStart) + hashedAfterKeyField));
        return recovered;
    }

    @Test
    void issuerAndIccCertificatesRecoverUnderTheSigningKeys() throws CryptoException {
        CertificateStore.setInstance();
        CertificateWrapper ca = CertificateStore.getCaCertificate("F3");
        CertificateWrapper icc = CertificateStore.getIccCertificate("F3");
        // The 144-byte issuer key leaves a remainder in tag 92; the 96-byte one fits whole.
        for (CertificateWrapper issuer : new CertificateWrapper[] {CertificateStore.getIssuerCertificate("F3"),
                CertificateStore.getIccCertificate("A96")}) {
            // Only the issuer key changes between rounds, while the CA and ICC keys stay the F3
            // entries.
            DigitizedCardProfile profile = new ProfileBuilder().withPan(PAN).withMChip().withIssuerCertificate(issuer).build();

            Map<String, String> record2 = tlv(record(profile, 2, 2).getRecordValue());
            // A missing remainder becomes the empty string, so the hash input and modulus check
            // need no special case.
            String issuerRemainder = record2.getOrDefault("92", "");
            // The issuer certificate has 36 bytes of overhead: 15 header bytes, a 20-byte hash and
            // the trailer. A remainder is therefore needed only when the issuer modulus is longer
            // than the CA modulus less 36.
            assertEquals(issuer.getPublicKeyLengthBytes() > ca.getPublicKeyLengthBytes() - 36, record2.containsKey("92"));
            String recoveredIssuer = recover(record2.get("90"), ca, "02", issuerRemainder + record2.get("9F32"));
            // Digits 4 to 11 hold the first six device PAN digits padded with FF, which is
            // 545814FF here.
            assertEquals(DEVICE_PAN.substring(0, 6) + "FF", recoveredIssuer.substring(4, 12));
            // The key starts after the 15 header bytes (30 digits); with the remainder appended it
            // must begin with the issuer modulus.
            assertTrue((recoveredIssuer.substring(30, recoveredIssuer.length() - 42) + issuerRemainder).startsWith(issuer.getPublicKeyModulus()));

            Map<String, String> record3 = tlv(record(profile, 2, 3).getRecordValue());
            // The AIP from the GPO response and the tag 70 value of SFI 2 record 1 are hashed
            // after the ICC key fields.
            String aip = tlv(profile.getMppLiteModule().getContactlessPaymentData().getGpoResponse()).get("82");
            String staticData = tlv(record(profile, 2, 1).getRecordValue()).get("70");
            String iccRemainder = record3.getOrDefault("9F48", "");
            String recoveredIcc = recover(record3.get("9F46"), issuer, "04", iccRemainder + record3.get("9F47") + staticData + aip);
            // The ICC certificate carries the full device PAN padded with FFFF to ten bytes.
            assertEquals(DEVICE_PAN + "FFFF", recoveredIcc.substring(4, 24));
            // The ICC header is 21 bytes (42 digits) because of the ten-byte PAN field.
            assertTrue((recoveredIcc.substring(42, recoveredIcc.length() - 42) + iccRemainder).startsWith(icc.getPublicKeyModulus()));
        }
    }

    @Test
    void dcidCarriesTheDefaultPanSequenceNumberAndFeedsTheKeysBuilder() {
        String dcid = new ProfileBuilder().withPan(PAN).build().getDigitizedCardId();

        // Digits 20 and 21 follow the 16-digit device PAN and FFFF, so they hold the sequence
        // number, which defaults to 01.
        assertEquals("01", dcid.substring(20, 22));
        assertEquals(dcid, new SingleUseKeysBuilder().forDigitizedCardId(dcid).build(1).getDigitizedCardId());
    }

    @Test
    void generatedKeyComponentsKeepTheirLeadingZeros() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(768);
        RSAPrivateCrtKey key;
        do {
            // Draws 768-bit keys until at least one of dP, dQ or qInv has 380 bits or fewer, at
            // least four under the 384-bit half size, so its first hex digit is zero.
            key = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
        } while (key.getPrimeExponentP().bitLength() > 380 && key.getPrimeExponentQ().bitLength() > 380
                && key.getCrtCoefficient().bitLength() > 380);
        CertificateWrapper wrapper = new CertificateWrapper(key);

        for (String component : new String[] {wrapper.getPrimeP(), wrapper.getPrimeQ(), wrapper.getPrimeExponentP(),
                wrapper.getPrimeExponentQ(), wrapper.getCrtCoefficient()}) {
            // Each component must still be 96 hex digits (48 bytes), with any leading zeros kept.
            assertEquals(96, component.length());
        }
        String json = new ProfileBuilder().withPan(PAN).withMChip().withIccCertificate(wrapper)
                .usingMdesCmsDedicatedJsonFormatWithKek(KEK).buildAsJson();
        Map<String, Object> icc = map(json, "mppLiteModule", "contactlessPaymentData", "iccPrivateKeyCrtComponents");
        // toUpperCase because decrypted hex comes back uppercase.
        assertEquals(wrapper.getCrtCoefficient().toUpperCase(), mCrypto.aesWithPadding((String) icc.get("u"), KEK, false));
    }

    @Test
    void mChipCvmOptionsComeFromTheMChipSet() {
        DigitizedCardProfile profile = new ProfileBuilder().withPan(PAN).build();
        // Only the M/Chip CVM set is changed, so each transcoder must take its M/Chip output from
        // that set and leave the magstripe set at true.
        profile.getBusinessLogicModule().getMChipCvmIssuerOptions().setPinPreEntryAllowed(false);

        String mcbp = new McbpV1CardProfileTranscoder().toJson(profile);
        assertEquals(false, map(mcbp, "DC_CP_BL", "mChipCVM_IssuerOptions").get("pinPreEntryAllowed"));
        assertEquals(true, map(mcbp, "DC_CP_BL", "magstripeCvmIssuerOptions").get("pinPreEntryAllowed"));
        String mdes = MdesCardProfileTranscoder.usingCmsDedicatedOutputWithKek(KEK).toJson(profile);
        assertEquals(false, map(mdes, "businessLogicModule", "mChipCvmIssuerOptions").get("pinPreEntryAllowed"));
        assertEquals(true, map(mdes, "businessLogicModule", "magstripeCvmIssuerOptions").get("pinPreEntryAllowed"));
    }

    @Test
    void certificateHashOfNonHexDataFailsWithTheCause() {
        // A one-digit PSN makes the SFI 2 and SFI 4 hash inputs an odd number of hex digits.
        for (ProfileBuilder builder : new ProfileBuilder[] {new ProfileBuilder().withMChip(), new ProfileBuilder().withUsMaestro()}) {
            assertThrows(IllegalArgumentException.class, () -> builder.withPan(PAN).withPanSequenceNumber("1").build());
        }
    }

    @Test
    void generatedSfi1Track2TakesTheServiceCodeAndDiscretionaryData() {
        String record = new Sfi1Builder().withPan(PAN).withServiceCode("201").withDiscretionaryData("1234").build(1);

        // Expected track 2 is the PAN, separator D, four fixed digits, service code 201, then the
        // discretionary data.
        assertEquals(PAN + "D2012201" + "1234", tlv(record).get("9F6B"));
    }

    @Test
    void mdesRecordNumbersAreReadAsHex() {
        DigitizedCardProfile profile = new ProfileBuilder().withPan(PAN).withMChip().build();
        Record[] records = profile.getMppLiteModule().getContactlessPaymentData().getRecords();
        records[0].setRecordNumber((byte) 10);
        // 16 is 10 in hex, so an output that reads the hex form as decimal would give 10, and this
        // pair would catch it.
        records[1].setRecordNumber((byte) 16);

        Map<String, Object> contactless = map(MdesCardProfileTranscoder.usingCmsDedicatedOutputWithKek(KEK).toJson(profile),
                "mppLiteModule", "contactlessPaymentData");
        assertEquals(10, ((Number) item(contactless, "records", 0).get("recordNumber")).intValue());
        assertEquals(16, ((Number) item(contactless, "records", 1).get("recordNumber")).intValue());
    }

    @Test
    void fcisGpoResponsesAndRecordsParseAsTlv() {
        DigitizedCardProfile profile = new ProfileBuilder().withPan(PAN).withMagstripe().withMChip().withUsMaestro()
                .usingOnlinePin().withIssuerUrl("https://issuer.example").withUsAipMaskingFunctionality().build();
        ContactlessPaymentData contactless = profile.getMppLiteModule().getContactlessPaymentData();

        assertEquals("A0000000042203", tlv(contactless.getPpseFci()).get("4F"));
        Map<String, String> paymentFci = tlv(contactless.getPaymentFci());
        assertEquals("A0000000041010", paymentFci.get("84"));
        assertEquals("9F1D089F1A029F3501", paymentFci.get("9F38"));
        // The issuer URL is stored as the hex of its ASCII characters.
        assertEquals("68747470733A2F2F6973737565722E6578616D706C65", paymentFci.get("5F50"));
        assertEquals("A0000000042203", tlv(contactless.getAlternateContactlessPaymentData().getPaymentFci()).get("84"));
        // The main and alternate GPO responses must both carry the same AIP.
        assertEquals("1980", tlv(contactless.getGpoResponse()).get("82"));
        assertEquals("1980", tlv(contactless.getAlternateContactlessPaymentData().getGpoResponse()).get("82"));
        for (Record record : contactless.getRecords()) {
            // Every record must parse as a tag 70 template.
            assertTrue(tlv(record.getRecordValue()).containsKey("70"));
        }
        // substring(4) drops the 8E tag byte and the 0C length byte, leaving the 12-byte value.
        assertEquals("8E0C000000000000000042031F03".substring(4), tlv(record(profile, 2, 1).getRecordValue()).get("8E"));
    }
}
