/*
 * Reads passport data groups through ReadingSession against an EmulatedPassportChip issued from a
 * specimen MRZ. Each session opens the chip service, selects the applet and performs BAC before
 * reading. The first test reads COM and SOD, then DG1 progressively and DG11 and DG15 in full, and
 * verifies them against the chip's country signing CA. The second test removes the tag partway
 * through DG15 and expects a failure state and a partial DG15 in the DocumentData cache. A second
 * session that shares that DocumentData then reads the whole group.
 */
package app.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;
import java.util.TreeMap;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;

import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.MRZInfo;
import org.junit.Test;

import chip.EmulatedPassportChip;
import chip.StandardChipService;
import passport.apdu.BACKeySpec;
import passport.model.DocumentType;
import passport.model.Snapshot;
import passport.reader.ComSodReader;
import passport.reader.DocumentData;
import passport.reader.ParallelVerifier;
import passport.reader.ReaderConfig;
import passport.reader.ReadingSession;
import passport.reader.TraceLog;
import passport.reader.VerifierFactory;

/**
 * The LDS step's data-group reader against the chip stand-in: the groups it reads pass the
 * verifier, and a group cut short by a lost tag is resumed from the session's resume cache.
 */
public class DataGroupReaderTest {

    /**
     * Two 44-character lines joined into one string, as MRZInfo parses them.
     */
    static final String MRZ = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<"
            + "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    /**
     * Opening, applet selection and BAC all happen before the ReadingSession is built, so every
     * read the session makes goes over the established channel.
     */
    static ReadingSession open(EmulatedPassportChip chip, DocumentData data) throws Exception {
        StandardChipService service = new StandardChipService(chip, 256, 223);
        service.open();
        service.sendSelectApplet(false);
        // Document number, birth date and expiry date from the MRZ's second line; they must match
        // the MRZ the chip was issued with.
        service.doBAC(new BACKeySpec("L898902C3", "740812", "120415"));
        return new ReadingSession(new Stack(), service, null, TraceLog.INSTANCE, (level, t) -> { }, data);
    }

    /**
     * The DocumentData whose cache map keeps partly read groups, keyed by data-group number. A
     * test reads the key 15 back after a lost tag.
     */
    static DocumentData resumeCache() {
        DocumentData data = new DocumentData();
        data.cache = new HashMap();
        return data;
    }

    @Test
    public void dataGroupsReadFromTheChipPassTheVerifier() throws Exception {
        EmulatedPassportChip chip = EmulatedPassportChip.issue(new MRZInfo(MRZ));
        ReadingSession session = open(chip, resumeCache());
        // Runs first so that session.sodFile holds the SOD that the verifier is given below.
        new ComSodReader(DocumentType.ICAO_MRTD).execute(session);

        TreeMap<Integer, byte[]> dataGroups = new TreeMap<>();
        net.sf.scuba.smartcards.CardFileInputStream dg1 = session.transceiver.readFile(EmulatedPassportChip.EF_DG1, 223);
        dataGroups.put(1, DataGroupReader.readProgressively(session, 1, dg1, 5, dg1.getLength(), dg1.getLength()));
        // 0x0100 | dg makes the file id: 11 gives 0x010B and 15 gives 0x010F.
        for (int dg : new int[]{11, 15}) {
            dataGroups.put(dg, DataGroupReader.readFully(session, dg,
                    session.transceiver.readFile((short) (0x0100 | dg), 223)));
        }

        // The DG15 bytes read in full equal the file the chip holds.
        assertArrayEquals(chip.files().get(EmulatedPassportChip.EF_DG15), dataGroups.get(15));
        // The trust store holds only the CA the chip was issued under, so the signature check is
        // made against that CA.
        CertStore trusted = CertStore.getInstance("Collection",
                new CollectionCertStoreParameters(Collections.singleton(chip.countrySigningCA)));
        Snapshot result = new ParallelVerifier(VerifierFactory.createVerifier(Collections.singleton(trusted), (level, t) -> { }))
                .verify(DocumentType.ICAO_MRTD, new ReaderConfig(DocumentType.ICAO_MRTD, true, true, true),
                        dataGroups, (SODFile) session.sodFile.value, null, null);
        // Hash and signature status must both be 4, as ParallelVerifier reports them for the
        // groups read above and the session's SOD.
        assertEquals(4, result.hashesStatus);
        assertEquals(4, result.signatureStatus);
    }

    @Test
    public void groupCutShortByALostTagIsResumedOnTheNextTap() throws Exception {
        EmulatedPassportChip chip = EmulatedPassportChip.issue(new MRZInfo(MRZ));
        byte[] dg15 = chip.files().get(EmulatedPassportChip.EF_DG15);
        DocumentData data = resumeCache();
        ReadingSession session = open(chip, data);
        StandardChipService service = (StandardChipService) session.transceiver;
        // A read size of 32 splits DG15 over several commands, so a tag lost after the second
        // command lands partway through the file.
        net.sf.scuba.smartcards.CardFileInputStream stream = service.readFile(EmulatedPassportChip.EF_DG15, 32);
        int[] commands = {0};
        // Counts every APDU the service sends; once the count reaches 2 the emulated tag is gone,
        // so later commands fail.
        service.addAPDUListener(event -> {
            if (++commands[0] == 2) {
                chip.removeTag();
            }
        });
        try {
            DataGroupReader.readProgressively(session, 15, stream, 5, stream.getLength(), stream.getLength());
            // Reached only if the read finished without the tag.
            fail("the group was read without the tag");
        } catch (IOException expected) {
            // The session handles the IOException, which must leave state code 3 and the partial
            // DG15 in the cache.
            session.handleException(expected, true);
        }
        assertEquals(3, session.state.code);
        // The cached prefix is non-empty, shorter than DG15 and equal to DG15's first bytes.
        byte[] prefix = (byte[]) data.cache.get(15);
        assertTrue(prefix.length > 0 && prefix.length < dg15.length);
        assertArrayEquals(Arrays.copyOf(dg15, prefix.length), prefix);

        // The same document comes back into the field
        EmulatedPassportChip again = new EmulatedPassportChip(new MRZInfo(MRZ));
        // A new chip object with the same files, so the resumed read sees identical DG15 bytes.
        again.files().putAll(chip.files());
        // Reuses the same DocumentData, so the new session starts with the cached prefix.
        ReadingSession resumed = open(again, data);
        stream = resumed.transceiver.readFile(EmulatedPassportChip.EF_DG15, 32);
        // The resumed read returns the whole DG15 even though the new session read only what the
        // cache lacked.
        assertArrayEquals(dg15, DataGroupReader.readProgressively(resumed, 15, stream, 5, stream.getLength(), stream.getLength()));
    }
}
