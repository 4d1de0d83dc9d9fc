package com.sylatix.mcbp.provisioning.simulator.core.utils;

public enum  Utils {

    INSTANCE;

    public static String padPan(String pan){
        String panToApply;
        // Odd lengths gain a trailing F, e.g. 15 digits become 16 characters.
        if (pan.length() % 2 == 0){
            panToApply = pan;
        }else {
            panToApply = pan + "F";
        }
        return panToApply;
    }


    public static String buildTrack2EquivalentData (String pan, String pinExpiryDate, String serviceCode, String pvv){
        String separator = "D";
        // pinExpiryDate needs at least four characters; only those are used.
        String track2EquivalentData = pan + separator + pinExpiryDate.substring(0, 4) + serviceCode;

        // PAN and discretionary data together may take at most 29 characters
        if (pan.length() + pvv.length() > 29){
            // A 19-digit PAN leaves 10 characters, so a 12-character pvv keeps its first 10.
            int fullDiscretionaryDataLength =  29 - pan.length();
            int pvvLength = pvv.length() > fullDiscretionaryDataLength ?
                    fullDiscretionaryDataLength : pvv.length();
            track2EquivalentData += pvv.substring(0, pvvLength);
        }else {
            track2EquivalentData += pvv;
        }

        // Pad to an even number of characters
        if (track2EquivalentData.length() % 2 != 0 ){
            track2EquivalentData += "F";
        }

        return track2EquivalentData;
    }
}
