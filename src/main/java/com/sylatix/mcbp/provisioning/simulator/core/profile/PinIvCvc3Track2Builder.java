/*
 * Computes a 4-hex-digit value from track 2 data and a card key. The track 2 data is either
 * supplied or built from the PAN and expiry date. The card key is derived from the PAN, PAN
 * sequence number and issuer master key. The default crypto service computes a MAC over the track
 * 2 bytes with that card key, and the last two MAC bytes are masked into the result. Setters may
 * be called in any order before build().
 */
package com.sylatix.mcbp.provisioning.simulator.core.profile;

import com.sylatix.mcbp.provisioning.simulator.core.crypto.CardMasterKeyBuilder;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoException;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoService;
import com.sylatix.mcbp.provisioning.simulator.core.crypto.CryptoServiceFactory;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

class PinIvCvc3Track2Builder {

  private String mPan = Parameters.DEFAULT_PAN;
  private String mPanSequenceNumber = Parameters.DEFAULT_PAN_SEQUENCE_NUMBER;
  private String mApplicationExpiryDate = Parameters.DEFAULT_APPLICATION_EXPIRY_DATE;
  private String mIssuerMasterKey = Parameters.DEFAULT_ISSUER_CONTACTLESS_MASTER_KEY;
  /**
   * Null means build() generates track 2 data from the PAN and expiry date.
   */
  private String mTrack2Data = null;

  public PinIvCvc3Track2Builder withPan(String pan) {
    mPan = pan;
    return this;
  }

  public PinIvCvc3Track2Builder withApplicationExpiryDate(String expiryDate) {
    mApplicationExpiryDate = expiryDate;
    return this;
  }

  public PinIvCvc3Track2Builder withPanSequenceNumber(String sn) {
    mPanSequenceNumber = sn;
    return this;
  }

  public PinIvCvc3Track2Builder withTrack2Data(String track2) {
    mTrack2Data = track2;
    return this;
  }

  public PinIvCvc3Track2Builder withIssuerMasterKey(String iMK) {
    mIssuerMasterKey = iMK;
    return this;
  }

  public String build() {
    // The generated track 2 data is stored in the field, so a later build() on this instance
    // reuses it even if the PAN or expiry date was changed since.
    if (mTrack2Data == null) {
      Track2DataBuilder t2Builder = new Track2DataBuilder();
      t2Builder.withPan(mPan).withApplicationExpiryDate(mApplicationExpiryDate);
      mTrack2Data = t2Builder.build();
    }
    CryptoService cryptoService = CryptoServiceFactory.getDefaultCryptoService();
    String derivedDecKey = calculateCardDerivedMasterKey();

    byte[] pinIvCvc3;
    byte[] mac;
    try {
      // Both hex strings must have even length and only hex digits, or a DecoderException is
      // rethrown below as a RuntimeException carrying only its message.
      byte[] track2DataB = Hex.decodeHex(mTrack2Data.toCharArray());
      byte[] derivedDecKeyB = Hex.decodeHex(derivedDecKey.toCharArray());
      mac = cryptoService.mac(track2DataB, derivedDecKeyB);
    } catch (CryptoException | DecoderException e) {
      throw new RuntimeException(e.getMessage());
    }

    // the last two MAC bytes, masked with fixed values
    pinIvCvc3 = new byte[2];
    // Example: final MAC bytes 0x12 and 0x34 give 0x87 and 0x6D, returned as "876D".
    pinIvCvc3[0] = (byte) (mac[mac.length - 2] ^ 0x95);
    pinIvCvc3[1] = (byte) (mac[mac.length - 1] ^ 0x59);

    return new String(Hex.encodeHex(pinIvCvc3)).toUpperCase();
  }

  private String calculateCardDerivedMasterKey() {

    CardMasterKeyBuilder cardMasterKeyBuilder = new CardMasterKeyBuilder();

    cardMasterKeyBuilder.forPan(mPan).withPanSequenceNumber(mPanSequenceNumber)
    .usingIssuerMasterKey(mIssuerMasterKey);

    return cardMasterKeyBuilder.build();
  }
}
