package com.sylatix.mcbp.provisioning.simulator.core.crypto;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public final class CertificateWrapper {

    private RSAPrivateCrtKeySpec mRsaPrivateCrtKeySpec;
    private RSAPrivateKey mRsaPrivateKey;

    private String mCertificateSerialNumber;

    private String mPrimeP;
    private String mPrimeQ;
    private String mPrimeExponentP;
    private String mPrimeExponentQ;
    private String mCrtCoefficient;
    private String mIndex;
    int mPublicKeyLengthBytes;


    /**
     * Constructor
     * @param primeP    prime p
     * @param primeQ    prime q
     * @param primeExponentP    value of prime exponent p
     * @param primeExponentQ    value of prime exponent q
     * @param crtCoefficient    value of crt coefficient
     * @param serialNumber  Serial number
     * @param index Certificate Index
     */
    public CertificateWrapper(final String primeP, final String primeQ, final String primeExponentP,
                              final String primeExponentQ, final String crtCoefficient, final String serialNumber, final String index) {
        mPrimeP = primeP;
        mPrimeQ = primeQ;
        mPrimeExponentP = primeExponentP;
        mPrimeExponentQ = primeExponentQ;
        mCrtCoefficient = crtCoefficient;
        createPrivateKeyCert();
        initializePrivateKey();
        this.mCertificateSerialNumber = serialNumber;
        mIndex = index;
    }

    public CertificateWrapper(final RSAPrivateCrtKey certificate) {

        // Every component is written at the primes' width, keeping its leading zeros.
        final int primeBits = Math.max(certificate.getPrimeP().bitLength(), certificate.getPrimeQ().bitLength());
        final int width = 2 * ((primeBits + 7) / 8);
        mPrimeP = toHex(certificate.getPrimeP(), width);
        mPrimeQ = toHex(certificate.getPrimeQ(), width);
        mPrimeExponentP = toHex(certificate.getPrimeExponentP(), width);
        mPrimeExponentQ = toHex(certificate.getPrimeExponentQ(), width);
        mCrtCoefficient = toHex(certificate.getCrtCoefficient(), width);
        createPrivateKeyCert();
        initializePrivateKey();
        this.mCertificateSerialNumber = "000001";
        mIndex = "GENERATED";
    }


    /**
     * Writes a value as hex, left-padded with zeros to the given number of digits.
     */
    private static String toHex(final BigInteger value, final int width) {
        final String hex = value.toString(16);
        return "0".repeat(width - hex.length()) + hex;
    }

    /**
     * Gets the length of a hex string in hex
     */
    private static String getHexLength(final String input) {
        String length = Integer.toHexString(input.length() / 2);
        if (length.length() % 2 == 1) {
            length = "0" + length;
        }
        return length;
    }


    /**
     * Create private key certificate.
     */
    private void createPrivateKeyCert() {
        final BigInteger p = new BigInteger(mPrimeP, 16);
        final BigInteger q = new BigInteger(mPrimeQ, 16);

        final BigInteger dp = new BigInteger(mPrimeExponentP, 16);
        final BigInteger dq = new BigInteger(mPrimeExponentQ, 16);
        final BigInteger crtCoeff  = new BigInteger(mCrtCoefficient, 16);


        final BigInteger n = p.multiply(q);
        mPublicKeyLengthBytes = n.bitLength() / 8;

        // Compute E = (1/DP)mod(P-1)
        final BigInteger publicExponent = dp.modInverse(p.subtract(BigInteger.ONE));
        // Compute D = (1/E)mod( ((P-1) x) / (P-1,Q-1) )

        // Compute LambdaN = ((P-1) x) / ((P-1,Q-1)
        final BigInteger lnNumerator = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
        final BigInteger lnDenominator = p.subtract(BigInteger.ONE).gcd(q.subtract(BigInteger.ONE));
        final BigInteger lambdaN = lnNumerator.divide(lnDenominator);
        // Compute D
        final BigInteger privateExponent = publicExponent.modInverse(lambdaN);

        mRsaPrivateCrtKeySpec = new RSAPrivateCrtKeySpec(n, publicExponent, privateExponent, p, q, dp, dq, crtCoeff);

    }

    /**
     * Initialize the private key.
     */
    private void initializePrivateKey() {
        KeyFactory factory = null;
        try {
            factory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            assert factory != null;
            mRsaPrivateKey = (RSAPrivateKey) factory.generatePrivate(mRsaPrivateCrtKeySpec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the public key modulus length in bytes.
     *
     * @return the value of public key modulus length in bytes.
     */
    public int getPublicKeyLengthBytes() {
        return mPublicKeyLengthBytes;
    }

    /**
     * Get the cert serial  number.
     *
     * @return the value of cert serial  number
     */
    public String getCertificateSerialNumber() {
        return mCertificateSerialNumber;
    }

    /**
     * Get the public key modulus.
     *
     * @return the hex string of public key modulus
     */
    public String getPublicKeyModulus() {
        String mod = mRsaPrivateCrtKeySpec.getModulus().toString(16).toUpperCase();
        if (mod.length() %  2 == 1) {
            mod = "0" + mod;
        }
        return mod;
    }

    /**
     * Get the length of public key exponent.
     *
     * @return length of public key exponent
     */
    public String getPublicKeyExponentLength() {
        return getHexLength(getPublicKeyExponent());
    }

    /**
     * Get the exponent of public key.
     *
     * @return public key exponent
     */
    public String getPublicKeyExponent() {
        String exp = mRsaPrivateCrtKeySpec.getPublicExponent().toString(16).toUpperCase();
        if (exp.length() % 2 == 1) {
            exp = "0" + exp;
        }
        return exp;
    }

    /**
     * Get the index of this cert.
     *
     * @return index of certificate.
     */
    public String getIndex() {
        return mIndex;
    }

    public String getPrimeP() {
        return mPrimeP;
    }

    public String getPrimeQ() {
        return mPrimeQ;
    }

    public String getPrimeExponentP() {
        return mPrimeExponentP;
    }

    public String getPrimeExponentQ() {
        return mPrimeExponentQ;
    }

    public String getCrtCoefficient() {
        return mCrtCoefficient;
    }

    public final String sign(final String inputData) {

        byte[] inputDataBytes = null;
        try {
            inputDataBytes = Hex.decodeHex(inputData.toCharArray());

        } catch (DecoderException e) {
            e.printStackTrace();
            return null;
        }

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, mRsaPrivateKey);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }

        byte[] result = null;
        try {
            result = cipher.doFinal(inputDataBytes);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return null;
        }

        return new String(Hex.encodeHex(result));
    }

}
