package passport.reader;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.SecurityInfo;
import org.junit.Test;

/** The order in which the reader tries a chip's PACE and chip authentication infos. */
public class SecurityInfoPreferenceTest {

    @Test
    public void preferredMappingThenAgreementComesFirst() {
        PACEInfo imEcdh = new PACEInfo(SecurityInfo.ID_PACE_ECDH_IM_AES_CBC_CMAC_128, 2, 13);
        PACEInfo gmDh = new PACEInfo(SecurityInfo.ID_PACE_DH_GM_AES_CBC_CMAC_128, 2, 2);
        PACEInfo gmEcdh = new PACEInfo(SecurityInfo.ID_PACE_ECDH_GM_AES_CBC_CMAC_128, 2, 13);
        List<PACEInfo> pace = new ArrayList<>(Arrays.asList(imEcdh, gmDh, null, gmEcdh));
        // mapping order 5: GM over CAM over IM; agreement order 1: ECDH over DH
        Collections.sort(pace, new PreferenceComparator(5, 1, 1));
        assertEquals(Arrays.asList(gmEcdh, gmDh, imEcdh, null), pace);
        // mapping order 6: IM over CAM over GM; agreement order 2: DH over ECDH
        Collections.sort(pace, new PreferenceComparator(6, 2, 1));
        assertEquals(Arrays.asList(imEcdh, gmDh, gmEcdh, null), pace);

        ChipAuthenticationInfo dhAes = new ChipAuthenticationInfo(SecurityInfo.ID_CA_DH_AES_CBC_CMAC_128, 1);
        ChipAuthenticationInfo ecdh3Des = new ChipAuthenticationInfo(SecurityInfo.ID_CA_ECDH_3DES_CBC_CBC, 1);
        ChipAuthenticationInfo ecdhAes = new ChipAuthenticationInfo(SecurityInfo.ID_CA_ECDH_AES_CBC_CMAC_128, 1);
        List<ChipAuthenticationInfo> ca = new ArrayList<>(Arrays.asList(dhAes, ecdh3Des, ecdhAes));
        // cipher order 2: AES over DESede; agreement order 1: ECDH over DH
        Collections.sort(ca, new PreferenceComparator(2, 1, 0));
        assertEquals(Arrays.asList(ecdhAes, ecdh3Des, dhAes), ca);
    }
}
