package com.sylatix.mcbp.provisioning.simulator.core.crypto;

/**
 * Singleton holder for the default cryptographic services implementation.
 */
public enum CryptoServiceFactory {

    /**
     * The default instance.
     */
    INSTANCE;

    /**
     * Get a default crypto service singleton.
     *
     * @return the crypto service instance
     */
    public static CryptoService getDefaultCryptoService() {
        return CryptoServiceImpl.INSTANCE;
    }
}
