/*
 * Derives the card master key for a fixed PAN and sequence number, compares it with a known value,
 * then checks that each byte has odd parity.
 */
package com.sylatix.mcbp.provisioning.simulator.core.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CardMasterKeyBuilderTest {

    @Test
    void derivesTheCardMasterKeyWithOddParity() {
        String key = new CardMasterKeyBuilder().forPan("5413330089020011").withPanSequenceNumber("01").build();

        // Computed independently (EMV option A with the default issuer master key).
        assertEquals("9EBA4AFD9185348FF154F2383D0885D0", key);
        for (int i = 0; i < key.length(); i += 2) {
            // Each two-digit pair is one byte, and odd parity means its set-bit count mod 2 is 1.
            assertEquals(1, Integer.bitCount(Integer.parseInt(key.substring(i, i + 2), 16)) % 2);
        }
    }
}
