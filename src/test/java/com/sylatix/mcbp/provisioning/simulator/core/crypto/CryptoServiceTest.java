package com.sylatix.mcbp.provisioning.simulator.core.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class CryptoServiceTest {

    private final CryptoService mCrypto = CryptoServiceFactory.getDefaultCryptoService();

    @Test
    void knownAnswerVectors() throws CryptoException {
        // DES (FIPS 46 worked example); 3DES with K1 = K2 reduces to it, one block in, one out.
        assertEquals("85E813540F0AB405", mCrypto.des3("0123456789ABCDEF", "133457799BBCDFF1133457799BBCDFF1", true));
        // DES with PKCS5 padding: the same block, then a full padding block; CBC chains from a zero IV.
        assertEquals("85E813540F0AB405", mCrypto.des("0123456789ABCDEF", "133457799BBCDFF1", true).substring(0, 16));
        assertEquals("85E813540F0AB405EB46291166493CD419487E2B3FA932B8", mCrypto.desCbc("0123456789ABCDEF0123456789ABCDEF", "133457799BBCDFF1", true));
        // Check value of the double-length test key 0123456789ABCDEF FEDCBA9876543210.
        assertEquals("08D7B4FB629D0885", mCrypto.des3("0000000000000000", "0123456789ABCDEFFEDCBA9876543210", true));
        assertEquals("0000000000000000", mCrypto.des3("08D7B4FB629D0885", "0123456789ABCDEFFEDCBA9876543210", false));
        // AES-128 (FIPS 197, appendix C.1)
        assertEquals("69C4E0D86A7B0430D8CDB78070B4C55A",
                mCrypto.aes("00112233445566778899AABBCCDDEEFF", "000102030405060708090A0B0C0D0E0F", true));
        // With padding a whole block of 10s is added after the 16 bytes, and decryption takes it off.
        String padded = mCrypto.aesWithPadding("00112233445566778899AABBCCDDEEFF", "000102030405060708090A0B0C0D0E0F", true);
        assertEquals("69C4E0D86A7B0430D8CDB78070B4C55A", padded.substring(0, 32));
        assertEquals("00112233445566778899AABBCCDDEEFF", mCrypto.aesWithPadding(padded, "000102030405060708090A0B0C0D0E0F", false));
        // CBC-MAC: the last block of AES-CBC with padding and a zero IV (as openssl aes-128-cbc gives)
        assertEquals("9E978E6D16B086570EF794EF97984232",
                mCrypto.aesCbcMac("00112233445566778899AABBCCDDEEFF", "000102030405060708090A0B0C0D0E0F"));
        // AES-CMAC (RFC 4493, examples 1 and 2), cut to 8 bytes
        assertEquals("BB1D6929E9593728", mCrypto.mac("", "2B7E151628AED2A6ABF7158809CF4F3C"));
        assertEquals("070A16B46B4D4144", mCrypto.mac("6BC1BEE22E409F96E93D7E117393172A", "2B7E151628AED2A6ABF7158809CF4F3C"));
        // SHA-1 and SHA-256 of "abc" (FIPS 180)
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", mCrypto.sha1("616263"));
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", mCrypto.sha256("616263"));
    }

    @Test
    void rsaUsesTheInitialisedPrivateKey() throws CryptoException {
        CertificateStore.setInstance();
        CertificateWrapper icc = CertificateStore.getIccCertificate("F3");
        assertEquals(1, mCrypto.initRsaPrivateKey(icc.getPrimeP(), icc.getPrimeQ(), icc.getPrimeExponentP(),
                icc.getPrimeExponentQ(), icc.getCrtCoefficient()));

        byte[] message = new byte[icc.getPublicKeyLengthBytes()];
        message[1] = 0x6A;
        message[message.length - 1] = (byte) 0xBC;
        byte[] signed = mCrypto.rsa(message);

        BigInteger n = new BigInteger(icc.getPublicKeyModulus(), 16);
        assertEquals("03", icc.getPublicKeyExponent());
        assertEquals(new BigInteger(1, message), new BigInteger(1, signed).modPow(BigInteger.valueOf(3), n));
    }

    @Test
    void badInputsRaiseCryptoException() {
        assertThrows(CryptoException.class, () -> mCrypto.des3("0123", "0123456789ABCDEFFEDCBA9876543210", true));
        assertThrows(CryptoException.class, () -> mCrypto.aes("ABC", "000102030405060708090A0B0C0D0E0F", true));
    }
}
