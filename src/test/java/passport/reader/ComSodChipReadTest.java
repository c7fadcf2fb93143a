package passport.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Stack;

import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.lds.icao.MRZInfo;
import org.junit.Test;

import chip.EmulatedPassportChip;
import chip.StandardChipService;
import passport.apdu.BACKeySpec;
import passport.model.DocumentType;

/**
 * The program's passport service opens the chip stand-in with BAC, and the reading session's
 * COM/SOD step reads and parses the security object through secure messaging (job 5).
 */
public class ComSodChipReadTest {

    static final String MRZ = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<"
            + "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    static ReadingSession open(EmulatedPassportChip chip, BACKeySpec key) throws Exception {
        StandardChipService service = new StandardChipService(chip, 256, 223);
        service.open();
        service.sendSelectApplet(false);
        service.doBAC(key);
        return new ReadingSession(new Stack(), service, null, TraceLog.INSTANCE, (level, t) -> { }, new DocumentData());
    }

    static final BACKeySpec KEY = new BACKeySpec("L898902C3", "740812", "120415");

    @Test
    public void comAndSodAreReadFromTheChip() throws Exception {
        EmulatedPassportChip chip = EmulatedPassportChip.issue(new MRZInfo(MRZ));
        ReadingSession session = open(chip, KEY);

        new ComSodReader(DocumentType.ICAO_MRTD).execute(session);

        assertSame(ReaderStatus.READING, session.state);
        assertEquals(Arrays.asList(1, 11, 15), session.sodGroups);
        assertEquals(session.sodGroups, session.comGroups);
        assertArrayEquals(chip.files().get(EmulatedPassportChip.EF_SOD), session.documentData.sodBytes);
        assertEquals(5, session.secureChannel.hashesStatus);
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        EmulatedPassportChip chip = EmulatedPassportChip.issue(new MRZInfo(MRZ));
        try {
            open(chip, new BACKeySpec("L898902C3", "740813", "120415"));
            fail("BAC passed with a wrong key");
        } catch (CardServiceException expected) {
            assertEquals(0x6982, expected.getSW());
        }
    }

    @Test
    public void lostTagEndsTheReadFatally() throws Exception {
        EmulatedPassportChip chip = EmulatedPassportChip.issue(new MRZInfo(MRZ));
        ReadingSession session = open(chip, KEY);
        chip.removeTag();

        new ComSodReader(DocumentType.ICAO_MRTD).execute(session);

        assertSame(ReaderStatus.FAILED_FATAL, session.state);
        assertEquals(3, session.state.code);
    }

    @Test
    public void unreadableSecurityObjectFailsTheHashCheck() throws Exception {
        EmulatedPassportChip chip = EmulatedPassportChip.issue(new MRZInfo(MRZ));
        byte[] sod = chip.files().get(EmulatedPassportChip.EF_SOD);
        // The signed content's inner structure is cut short
        chip.files().put(EmulatedPassportChip.EF_SOD, Arrays.copyOf(sod, sod.length / 2));
        ReadingSession session = open(chip, KEY);

        new ComSodReader(DocumentType.ICAO_MRTD).execute(session);

        assertSame(ReaderStatus.FAILED_FATAL, session.state);
        assertEquals(6, session.state.code);
        assertEquals(2, session.secureChannel.hashesStatus);
        assertEquals(11, session.secureChannel.hashesReason);
        assertNotNull(session.comFile);
    }
}
