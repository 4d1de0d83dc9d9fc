package com.sylatix.mcbp.provisioning.simulator.core.crypto;

/**
 * Signals some exception encountered during crypto operations.
 */
public class CryptoException extends Exception {

    /**
     * Constructor.
     *
     * @param reason the exception reason
     */
    public CryptoException(final String reason) {
        super(reason);
    }
}
