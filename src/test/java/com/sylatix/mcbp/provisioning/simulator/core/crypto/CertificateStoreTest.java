/*
 * Tests the certificate store after setInstance: the text listing of the indexes in each of its
 * maps, and that a stored issuer key signs data that its public key then verifies.
 */
package com.sylatix.mcbp.provisioning.simulator.core.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class CertificateStoreTest {

    @Test
    void listsTheIndexesOfEachMapInOrder() {
        CertificateStore.setInstance();

        assertEquals("CA: F3, FA\nIssuer: F3, FA\nICC: F3, FA, 128, 126, 144, A176, A128, A96, MDES_C_128, MDES_C_128_2",
                CertificateStore.listOfCertificates());
    }

    @Test
    void storedKeysSignUnderTheirIndex() {
        CertificateStore.setInstance();
        CertificateWrapper issuer = CertificateStore.getIssuerCertificate("FA");

        // The block is one modulus length long, starts with 6A, ends with BC and has zero bytes in
        // between.
        String data = "6A" + "00".repeat(issuer.getPublicKeyLengthBytes() - 2) + "BC";
        BigInteger signed = new BigInteger(issuer.sign(data), 16);
        BigInteger n = new BigInteger(issuer.getPublicKeyModulus(), 16);
        // Raising the signature to the public exponent mod n must give back the original data.
        assertEquals(new BigInteger(data, 16), signed.modPow(new BigInteger(issuer.getPublicKeyExponent(), 16), n));
        assertEquals(96, CertificateStore.getIccCertificate("A96").getPublicKeyLengthBytes());
        // A96 is listed only under ICC, so the CA lookup for it returns null.
        assertNull(CertificateStore.getCaCertificate("A96"));
    }
}
