import com.sylatix.mcbp.provisioning.simulator.core.credentials.SingleUseKeysBuilder;
import com.sylatix.mcbp.provisioning.simulator.core.datamodels.cardprofile.DigitizedCardProfile;
import com.sylatix.mcbp.provisioning.simulator.core.output.mcbpv1.profile.McbpV1CardProfileTranscoder;
import com.sylatix.mcbp.provisioning.simulator.core.profile.ProfileBuilder;

/**
 * Builds a card profile for a random test PAN, prints it as McbpV1 JSON, then prints the
 * single-use keys for ATCs 1 to 3 of that card in MDES CMS-D form.
 */
public class Example {

    public static void main(String[] args) {
        DigitizedCardProfile profile = new ProfileBuilder()
                .withRandomTestPan()
                .withMagstripe()
                .withMChip()
                .withRemotePaymentSupport()
                .build();
        System.out.println(new McbpV1CardProfileTranscoder().toJson(profile));

        String keys = new SingleUseKeysBuilder()
                .forDigitizedCardId(profile.getDigitizedCardId())
                .usingMdesCmsDedicatedOutput("000102030405060708090A0B0C0D0E0F")
                .buildRangeAsJson(1, 4);
        System.out.println(keys);
    }
}
