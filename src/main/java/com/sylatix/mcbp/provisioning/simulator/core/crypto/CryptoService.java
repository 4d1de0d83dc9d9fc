package com.sylatix.mcbp.provisioning.simulator.core.crypto;

/**
 * Offers cryptographic services.
 */
public interface CryptoService {

    /**
     * Generate a unique id as a random string of the given length.
     *
     * @param length the length
     * @return the random string
     */
    String getRandomString(int length);

    /**
     * Generate random data.
     *
     * @param length the requested length
     * @return the random data
     */
    byte[] getRandom(int length);

    /**
     * Generate a mac 8 bytes digest given a hex string byte data and a hex string wrapped advanced encryption standard
     * secret key. The mac algorithm used is AES CMAC algorithm.
     *
     * @param data The data
     * @param key  The AES KEY EMV
     * @return the mac computed
     * @throws CryptoException if some error occurred
     */
    String mac(String data, String key) throws CryptoException;

    /**
     * Generate a mac 8 bytes digest given a raw byte data and a raw wrapped advanced encryption standard secret key.
     * The mac algorithm used is AES CMAC algorithm.
     *
     * @param data The data
     * @param key  The AES KEY EMV
     * @return the mac computed
     * @throws CryptoException if some error occurred
     */
    byte[] mac(byte[] data, byte[] key) throws CryptoException;

    /**
     * Generate a mac sha 256 digest given a hex string byte data and a hex string wrapped advanced encryption standard
     * secret key. The mac algorithm used is a variant of a AES CMAC algorithm where:
     *   1. Apply SHA-256 algorithm to the input data
     *   2. Apply a PKCS#7 padding to ensure that the data is in blocks of 128 bits
     *   3. The result is the mac
     *
     * @param data The data
     * @param key  The AES KEY EMV
     * @return the mac sha 256 computed
     * @throws CryptoException if some error occurred
     */
    String macSha256(String data, String key) throws CryptoException;

    /**
     * Generate a mac sha 256 digest given a raw byte data and a raw wrapped advanced encryption standard secret key.
     * The mac algorithm used is a variant of a AES CMAC algorithm where:
     *   1. Apply SHA-256 algorithm to the input data
     *   2. Apply a PKCS#7 padding to ensure that the data is in blocks of 128 bits
     *   3. The result is the mac
     *
     * @param data The data
     * @param key  The AES KEY EMV
     * @return the mac computed
     * @throws CryptoException if some error occurred
     */
    byte[] macSha256(byte[] data, byte[] key) throws CryptoException;

    /**
     * Either encodes or decodes (depending on the mode) the provided hex string byte data and a hex string secret key
     * using the DES/CBC algorithm (with PKCS7 padding), a zero init vector (iv) and the provided mode(icv).
     *
     * @param data The data
     * @param key  The secret key
     * @param mode Cipher's operation mode
     * @return the resulting data as a hex string
     * @throws CryptoException if some error occurred
     */
    String desCbc(String data, String key, boolean mode) throws CryptoException;

    /**
     * Either encodes or decodes (depending on the mode) the provided raw byte data and a raw secret key using the
     * DES/CBC algorithm (with PKCS7 padding), a zero init vector (iv) and the provided mode(icv).
     *
     * @param data The data
     * @param key  The secret key
     * @param mode Cipher's operation mode
     * @return the resulting data in a raw byte array
     * @throws CryptoException if some error occurred
     */
    byte[] desCbc(byte[] data, byte[] key, boolean mode) throws CryptoException;

    /**
     * Either encodes or decodes (depending on the mode) the provided hex string byte data and a the provided hex string
     * secret key using the DES algorithm in ECB mode (with PKCS5 padding).
     *
     * @param data The data
     * @param key  The secret key
     * @param mode Cipher's operation mode
     * @return the resulting data as a hex string
     * @throws CryptoException if some error occurred
     */
    String des(String data, String key, boolean mode) throws CryptoException;

    /**
     * Either encodes or decodes (depending on the mode) the provided raw byte data and a raw secret key using the DES
     * algorithm in ECB mode (with PKCS5 padding).
     *
     * @param data The data
     * @param key  The secret key
     * @param mode Cipher's operation mode
     * @return the resulting data in a raw byte array
     * @throws CryptoException if some error occurred
     */
    byte[] des(byte[] data, byte[] key, boolean mode) throws CryptoException;

    /**
     * Either encodes or decodes (depending on the mode) the provided hex string byte data and a the provided hex string
     * secret key using the DES3 algorithm in ECB mode (with no padding). A 16-byte key is used as K1K2K1.
     *
     * @param data The data
     * @param key  The secret key
     * @param mode Cipher's operation mode
     * @return the resulting data as a hex string
     * @throws CryptoException if some error occurred
     */
    String des3(String data, String key, boolean mode) throws CryptoException;

    /**
     * Either encodes or decodes (depending on the mode) the provided raw byte data and a raw secret key using the DES3
     * algorithm in ECB mode (with no padding). A 16-byte key is used as K1K2K1.
     *
     * @param data The data
     * @param key  The secret key
     * @param mode Cipher's operation mode
     * @return the resulting data in a raw byte array
     * @throws CryptoException if some error occurred
     */
    byte[] des3(byte[] data, byte[] key, boolean mode) throws CryptoException;

    /**
     * Either encodes or decodes (depending on the mode) the provided hex string byte data and a the provided hex string
     * secret key using the AES algorithm in ECB mode (with no padding).
     *
     * @param data The data
     * @param key  The secret key
     * @param mode Cipher's operation mode
     * @return the resulting data as a hex string
     * @throws CryptoException if some error occurred
     */
    String aes(String data, String key, boolean mode) throws CryptoException;

    /**
     * Either encodes or decodes (depending on the mode) the provided raw byte data and a raw secret key using the AES
     * algorithm in ECB mode (with no padding).
     *
     * @param data The data
     * @param key  The secret key
     * @param mode Cipher's operation mode
     * @return the resulting data in a raw byte array
     * @throws CryptoException if some error occurred
     */
    byte[] aes(byte[] data, byte[] key, boolean mode) throws CryptoException;

    /**
     * Either encodes or decodes (depending on the mode) the provided hex string byte data and a the provided hex string
     * secret key using the AES algorithm in ECB mode (with PKCS5 padding).
     *
     * @param data The data
     * @param key  The secret key
     * @param mode Cipher's operation mode
     * @return the resulting data as a hex string
     * @throws CryptoException if some error occurred
     */
    String aesWithPadding(String data, String key, boolean mode) throws CryptoException;

    /**
     * Either encodes or decodes (depending on the mode) the provided raw byte data and a raw secret key using the AES
     * algorithm in ECB mode (with PKCS5 padding).
     *
     * @param data The data
     * @param key  The secret key
     * @param mode Cipher's operation mode
     * @return the resulting data in a raw byte array
     * @throws CryptoException if some error occurred
     */
    byte[] aesWithPadding(byte[] data, byte[] key, boolean mode) throws CryptoException;

    /**
     * Create a Cipher-based message authentication code given a hex string byte data and a hex string secret key using
     * the AES CBC algorithm (with padding, the IV being appended to the encrypted data and the MAC taken from the last
     * byte block of the encrypted data).
     *
     * @param data The data
     * @param key  The secret key
     * @return the MAC computed
     * @throws CryptoException if some error occurred
     */
    String aesCbcMac(String data, String key) throws CryptoException;

    /**
     * Create a Cipher-based message authentication code given a raw byte data and a raw secret key using the AES CBC
     * algorithm (with padding, the IV being appended to the encrypted data and the MAC taken from the last byte block
     * of the encrypted data).
     *
     * @param data The data
     * @param key  The secret key
     * @return the MAC computed
     * @throws CryptoException if some error occurred
     */
    byte[] aesCbcMac(byte[] data, byte[] key) throws CryptoException;

    /**
     * Compute a SHA-1 digest on the provided hex string input data.
     *
     * @param data The data to digest
     * @return the result as a hex string
     * @throws CryptoException if some error occurred
     */
    String sha1(String data) throws CryptoException;

    /**
     * Compute a SHA-1 digest on the provided raw byte input data.
     *
     * @param data The data to digest
     * @return the result as a raw byte array
     * @throws CryptoException if some error occurred
     */
    byte[] sha1(byte[] data) throws CryptoException;

    /**
     * Compute a SHA-256 digest on the provided input string.
     *
     * @param data the input data
     * @throws CryptoException if some error occurred
     */
    String sha256(String data) throws CryptoException;

    /**
     * Compute a SHA-256 digest on the provided raw byte input data.
     *
     * @param data The data to digest
     * @return the result as a raw byte array
     * @throws CryptoException if some error occurred
     */
    byte[] sha256(byte[] data) throws CryptoException;

    /**
     * Performs RSA decryption on the provided hex string input data.
     *
     * @param data the input data as a hex string
     * @return the result as a hex string
     * @throws CryptoException if some error occurred
     */
    String rsa(String data) throws CryptoException;

    /**
     * Performs RSA decryption.
     *
     * @param data the input data as a raw byte array
     * @return the result as a raw byte array
     * @throws CryptoException if some error occurred
     */
    byte[] rsa(byte[] data) throws CryptoException;

    /**
     * Initialize the RSA private key with the specified components.
     *
     * @param primeP         prime p
     * @param primeQ         prime q
     * @param primeExponentP value of prime exponent p
     * @param primeExponentQ value of prime exponent q
     * @param crtCoefficient value of crt coefficient
     * @return 1 on successful initialization of private key
     * @throws CryptoException if some error occurred
     */
    int initRsaPrivateKey(String primeP, String primeQ, String primeExponentP, String primeExponentQ,
            String crtCoefficient) throws CryptoException;
}
