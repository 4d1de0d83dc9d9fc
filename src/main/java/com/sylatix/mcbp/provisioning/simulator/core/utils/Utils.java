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


    public static String buildTrack2EquivalentData (String pan, String expiryDate, String serviceCode, String discretionaryData){
        String separator = "D";
        // expiryDate needs at least four characters; only those are used.
        String track2EquivalentData = pan + separator + expiryDate.substring(0, 4) + serviceCode;

        // PAN and discretionary data together may take at most 29 characters
        if (pan.length() + discretionaryData.length() > 29){
            // A 19-digit PAN leaves 10 characters, so 12 characters of discretionary data are cut to 10.
            int fullDiscretionaryDataLength =  29 - pan.length();
            int discretionaryDataLength = discretionaryData.length() > fullDiscretionaryDataLength ?
                    fullDiscretionaryDataLength : discretionaryData.length();
            track2EquivalentData += discretionaryData.substring(0, discretionaryDataLength);
        }else {
            track2EquivalentData += discretionaryData;
        }

        // Pad to an even number of characters
        if (track2EquivalentData.length() % 2 != 0 ){
            track2EquivalentData += "F";
        }

        return track2EquivalentData;
    }
}
