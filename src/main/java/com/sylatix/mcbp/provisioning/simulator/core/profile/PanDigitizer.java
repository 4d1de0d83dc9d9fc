package com.sylatix.mcbp.provisioning.simulator.core.profile;

import org.apache.commons.validator.routines.checkdigit.CheckDigitException;
import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;

/**
 * Pan digitizer: converts between funding PANs and device PANs.
 */
enum PanDigitizer {
    /**
     * Singleton
     */
    INSTANCE;

    /** The Luhn check digit algorithm calculator. */
    private LuhnCheckDigit mLuhnCheck = new LuhnCheckDigit();

    /**
     * Provided a valid funding PAN, return its digitized form, the Device PAN.
     *
     * @param fundingPan a funding PAN as a decimal digit String.
     * @return the digitized form of the provided PAN. Returns null if a Device
     * PAN cannot be found.
     */
    public String tokenize(final String fundingPan) {
        // Initial check
        if (!mLuhnCheck.isValid(fundingPan)) {
            return null;
        }

        // create the device PAN, keeping the first two digits
        final String beginning = fundingPan.substring(0, 2);
        // The body leaves out the first two digits and the check digit. For example, a 16-digit
        // PAN has a 13-digit body.
        final String body = fundingPan.substring(2, fundingPan.length() - 1);
        // The second digit seeds the chain, and each output digit becomes the seed for the next.
        // For example, prefix "54" and body "73" give 1 then 4, since (7+4)%10=1 and (3+1)%10=4.
        int addFactor = Integer.valueOf(fundingPan.substring(1, 2), 10);
        final StringBuilder result = new StringBuilder();

        for (int i = 0; i < body.length(); ++i) {
            int digit = Integer.valueOf(body.substring(i, i + 1), 10);
            digit = (digit + addFactor) % 10;
            result.append(digit);
            addFactor = digit;
        }


        String dPan;
        try {
            // The body has changed, so a new Luhn check digit is computed.
            dPan = beginning + result + mLuhnCheck.calculate(beginning + result.toString());
        } catch (CheckDigitException e) {
            e.printStackTrace();
            return null;
        }
        // validate the dPAN
        return mLuhnCheck.isValid(dPan) ? dPan : null;
    }

    /**
     * Provided a valid device PAN, return its de-digitized form, the Funding
     * PAN.
     *
     * @param devicePan a device PAN as a decimal digit String.
     * @return the de-digitized form of the provided PAN. Returns null if a
     * Funding PAN cannot be found.
     */
    public String detokenize(final String devicePan) {

        // Initial check
        if (!mLuhnCheck.isValid(devicePan)) {
            return null;
        }

        // recover the funding PAN, keeping the first two digits
        final String beginning = devicePan.substring(0, 2);
        final String body = devicePan.substring(2, devicePan.length() - 1);
        // The factor is the previous device digit, not the recovered one. This undoes the chain in
        // tokenize.
        int removeFactor = Integer.valueOf(devicePan.substring(1, 2), 10);
        final StringBuilder result = new StringBuilder();

        for (int i = 0; i < body.length(); ++i) {
            final int digit = Integer.valueOf(body.substring(i, i + 1), 10);
            int toAppend;

            // Subtraction mod 10. For digit 1 and factor 4, 10+1-4 gives 7, which reverses the
            // example in tokenize. When the two are equal, 10 becomes 0 by the modulo below.
            if (digit > removeFactor) {
                toAppend = digit - removeFactor;
            } else {
                toAppend = 10 + digit - removeFactor;
            }
            toAppend %= 10;
            result.append(toAppend);
            removeFactor = digit;
        }


        String fundingPan;
        try {
            fundingPan = beginning + result + mLuhnCheck.calculate(beginning + result.toString());
        } catch (CheckDigitException e) {
            e.printStackTrace();
            return null;
        }
        // validate the funding PAN
        return mLuhnCheck.isValid(fundingPan) ? fundingPan : null;
    }
}
