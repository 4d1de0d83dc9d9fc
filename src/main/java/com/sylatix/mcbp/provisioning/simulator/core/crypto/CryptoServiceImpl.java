/*
 * Provides DES, triple DES, AES, AES-CMAC, AES CBC-MAC, SHA-1, SHA-256, RSA signing and random
 * generation through one enum singleton, in hex-in, hex-out and byte-array forms. Each string
 * method decodes its hex arguments with fromHex, calls the byte-array method of the same name, and
 * encodes the result with toHex, so both forms give the same bytes. Every block-cipher method goes
 * through cipher, which turns a JCE failure into CryptoException. The only mutable state is the
 * RSA key: rsa needs initRsaPrivateKey to have set it first, and every caller of INSTANCE shares
 * it.
 */
package com.sylatix.mcbp.provisioning.simulator.core.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The default cryptographic services, on the JDK's ciphers and Bouncy Castle's AES-CMAC. String
 * variants take and return hex; results are upper-case.
 */
public enum CryptoServiceImpl implements CryptoService {

    /**
     * The default instance.
     */
    INSTANCE;

    /**
     * The enum instance is created once, so getRandomString and getRandom draw from this one
     * generator for the life of the class.
     */
    private final SecureRandom mRandom = new SecureRandom();

    /**
     * The RSA private key set by initRsaPrivateKey, null until then.
     */
    private CertificateWrapper mRsaPrivateKey;

    @Override
    public String getRandomString(int length) {
        // Appends one upper-case hex digit per loop, so length counts digits, not bytes. For
        // example, length 8 gives eight digits, which is four bytes' worth. A length of zero or
        // less gives an empty string.
        StringBuilder result = new StringBuilder();
        while (result.length() < length) {
            result.append(Character.toUpperCase(Character.forDigit(mRandom.nextInt(16), 16)));
        }
        return result.toString();
    }

    @Override
    public byte[] getRandom(int length) {
        byte[] random = new byte[length];
        mRandom.nextBytes(random);
        return random;
    }

    @Override
    public String mac(String data, String key) throws CryptoException {
        return toHex(mac(fromHex(data), fromHex(key)));
    }

    @Override
    public byte[] mac(byte[] data, byte[] key) throws CryptoException {
        try {
            // The second argument is the MAC size in bits, so 64 truncates the AES-CMAC to 8 bytes
            // and getMacSize then returns 8. A key that is not 16, 24 or 32 bytes makes init throw
            // IllegalArgumentException, which the catch turns into CryptoException.
            CMac cmac = new CMac(AESEngine.newInstance(), 64);
            cmac.init(new KeyParameter(key));
            cmac.update(data, 0, data.length);
            byte[] result = new byte[cmac.getMacSize()];
            cmac.doFinal(result, 0);
            return result;
        } catch (RuntimeException e) {
            throw new CryptoException("AES CMAC failed: " + e.getMessage());
        }
    }

    @Override
    public String macSha256(String data, String key) throws CryptoException {
        return toHex(macSha256(fromHex(data), fromHex(key)));
    }

    @Override
    public byte[] macSha256(byte[] data, byte[] key) throws CryptoException {
        // Pads the digest to a whole AES block before the CMAC. SHA-256 always gives 32 bytes, so
        // padLength is 16 - 32 % 16 = 16. That appends a full block of sixteen 0x10 bytes, making
        // a 48-byte MAC input, and the result is the 8-byte CMAC of it.
        byte[] hash = sha256(data);
        int padLength = 16 - hash.length % 16;
        byte[] padded = Arrays.copyOf(hash, hash.length + padLength);
        Arrays.fill(padded, hash.length, padded.length, (byte) padLength);
        return mac(padded, key);
    }

    @Override
    public String desCbc(String data, String key, boolean mode) throws CryptoException {
        return toHex(desCbc(fromHex(data), fromHex(key), mode));
    }

    @Override
    public byte[] desCbc(byte[] data, byte[] key, boolean mode) throws CryptoException {
        // Uses CBC with an all-zero 8-byte IV and PKCS5 padding. Encryption grows the output to
        // the next multiple of 8 bytes, so 8 input bytes give 16. Decryption strips the padding
        // and fails with CryptoException when the padding is bad.
        return cipher("DES/CBC/PKCS5Padding", "DES", data, key, mode, new IvParameterSpec(new byte[8]));
    }

    @Override
    public String des(String data, String key, boolean mode) throws CryptoException {
        return toHex(des(fromHex(data), fromHex(key), mode));
    }

    @Override
    public byte[] des(byte[] data, byte[] key, boolean mode) throws CryptoException {
        return cipher("DES/ECB/PKCS5Padding", "DES", data, key, mode, null);
    }

    @Override
    public String des3(String data, String key, boolean mode) throws CryptoException {
        return toHex(des3(fromHex(data), fromHex(key), mode));
    }

    @Override
    public byte[] des3(byte[] data, byte[] key, boolean mode) throws CryptoException {
        // A double-length key K1K2 is used as the triple-length key K1K2K1.
        byte[] tripleKey = key;
        // Only a 16-byte key is widened: copyOf gives 24 bytes with the last 8 zero, and then the
        // first 8 bytes overwrite them. A 24-byte key passes through as is, and any other length
        // makes Cipher.init fail with CryptoException. NoPadding means the data must be a multiple
        // of 8 bytes.
        if (key.length == 16) {
            tripleKey = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, tripleKey, 16, 8);
        }
        return cipher("DESede/ECB/NoPadding", "DESede", data, tripleKey, mode, null);
    }

    @Override
    public String aes(String data, String key, boolean mode) throws CryptoException {
        return toHex(aes(fromHex(data), fromHex(key), mode));
    }

    @Override
    public byte[] aes(byte[] data, byte[] key, boolean mode) throws CryptoException {
        // ECB without padding: the data must be a whole number of 16-byte blocks, and the output
        // is the same length as the input.
        return cipher("AES/ECB/NoPadding", "AES", data, key, mode, null);
    }

    @Override
    public String aesWithPadding(String data, String key, boolean mode) throws CryptoException {
        return toHex(aesWithPadding(fromHex(data), fromHex(key), mode));
    }

    @Override
    public byte[] aesWithPadding(byte[] data, byte[] key, boolean mode) throws CryptoException {
        return cipher("AES/ECB/PKCS5Padding", "AES", data, key, mode, null);
    }

    @Override
    public String aesCbcMac(String data, String key) throws CryptoException {
        return toHex(aesCbcMac(fromHex(data), fromHex(key)));
    }

    @Override
    public byte[] aesCbcMac(byte[] data, byte[] key) throws CryptoException {
        // Encrypts with a zero IV and PKCS5 padding, which always adds at least one padding byte,
        // so 16 bytes of data become 32 encrypted bytes. The last 16 bytes, the final CBC block,
        // are returned as the MAC.
        byte[] encrypted = cipher("AES/CBC/PKCS5Padding", "AES", data, key, true, new IvParameterSpec(new byte[16]));
        return Arrays.copyOfRange(encrypted, encrypted.length - 16, encrypted.length);
    }

    @Override
    public String sha1(String data) throws CryptoException {
        return toHex(sha1(fromHex(data)));
    }

    @Override
    public byte[] sha1(byte[] data) throws CryptoException {
        return digest("SHA-1", data);
    }

    @Override
    public String sha256(String data) throws CryptoException {
        return toHex(sha256(fromHex(data)));
    }

    @Override
    public byte[] sha256(byte[] data) throws CryptoException {
        return digest("SHA-256", data);
    }

    @Override
    public String rsa(String data) throws CryptoException {
        // The key lives in the singleton, so whichever key initRsaPrivateKey set last is the one
        // every caller signs with.
        if (mRsaPrivateKey == null) {
            throw new CryptoException("RSA private key not initialized");
        }
        // A null from sign counts as failure. A non-null result is upper-cased to match the hex
        // case of the other methods.
        String result = mRsaPrivateKey.sign(data);
        if (result == null) {
            throw new CryptoException("RSA operation failed");
        }
        return result.toUpperCase();
    }

    @Override
    public byte[] rsa(byte[] data) throws CryptoException {
        // Passes the bytes through the hex string form, so both variants share one signing path.
        return fromHex(rsa(toHex(data)));
    }

    @Override
    public int initRsaPrivateKey(String primeP, String primeQ, String primeExponentP, String primeExponentQ,
            String crtCoefficient) throws CryptoException {
        // Any RuntimeException from the CertificateWrapper constructor becomes CryptoException. In
        // that case mRsaPrivateKey keeps its previous value, because the assignment never happens.
        // Success always returns 1.
        try {
            mRsaPrivateKey = new CertificateWrapper(primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient,
                    null, null);
        } catch (RuntimeException e) {
            throw new CryptoException("Invalid RSA private key: " + e.getMessage());
        }
        return 1;
    }

    private static byte[] cipher(String transformation, String algorithm, byte[] data, byte[] key, boolean mode,
            IvParameterSpec iv) throws CryptoException {
        try {
            // iv is null for the ECB modes. mode true encrypts and false decrypts. SecretKeySpec
            // throws IllegalArgumentException for an empty key, which is why the catch also lists
            // that type.
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm), iv);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoException(transformation + " failed: " + e.getMessage());
        }
    }

    private static byte[] digest(String algorithm, byte[] data) throws CryptoException {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(algorithm + " failed: " + e.getMessage());
        }
    }

    private static byte[] fromHex(String hex) throws CryptoException {
        try {
            // Accepts upper or lower case. An odd number of digits or a non-hex character raises
            // DecoderException, which is reported as CryptoException.
            return Hex.decodeHex(hex.toCharArray());
        } catch (DecoderException e) {
            throw new CryptoException("Invalid hex input: " + e.getMessage());
        }
    }

    private static String toHex(byte[] data) {
        // encodeHex gives lower case, and this upper-casing is why every string result is upper
        // case.
        return new String(Hex.encodeHex(data)).toUpperCase();
    }
}
