package passport.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Stack;

import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.lds.icao.MRZInfo;
import org.junit.Test;

import chip.EmulatedPassportChip;
import chip.StandardChipService;
import passport.apdu.BACKeySpec;
import passport.model.DocumentType;

/** The read's APDU statistics and response log take each exchange with the chip once, with its status words (job 5). */
public class ApduStatsChipReadTest {

    /** Hands each exchange to the listeners, as the platform's IsoDep card service does. */
    static final class Field extends CardService {
        final EmulatedPassportChip chip;
        int exchanges;
        int sent;

        Field(EmulatedPassportChip chip) { this.chip = chip; }

        @Override public void open() throws CardServiceException { chip.open(); }
        @Override public boolean isOpen() { return chip.isOpen(); }
        @Override public byte[] getATR() { return chip.getATR(); }
        @Override public void close() { chip.close(); }
        @Override public boolean isConnectionLost(Exception e) { return chip.isConnectionLost(e); }

        @Override public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
            ResponseAPDU response = chip.transmit(command);
            exchanges++;
            sent += command.getBytes().length;
            notifyExchangedAPDU(new APDUEvent(this, "RAW", exchanges, command, response));
            return response;
        }
    }

    @Test
    public void everyExchangeOfTheReadIsCountedOnce() throws Exception {
        EmulatedPassportChip chip = EmulatedPassportChip.issue(new MRZInfo(
                "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<L898902C36UTO7408122F1204159ZE184226B<<<<<10"));
        Field field = new Field(chip);
        Stack phases = new Stack();
        StandardChipService service = new StandardChipService(field, 256, 223);
        service.addAPDUListener(new ApduStatsListener(phases));
        ApduResponseCounter responses = new ApduResponseCounter(TraceLog.INSTANCE);
        service.addAPDUListener(responses);
        service.open();
        service.sendSelectApplet(false);
        service.doBAC(new BACKeySpec("L898902C3", "740812", "120415"));
        ReadingSession session = new ReadingSession(phases, service, null, TraceLog.INSTANCE, (level, t) -> { }, new DocumentData());
        ReadStats stats = new ReadStats();
        phases.push(stats);
        int before = field.exchanges;
        int sentBefore = field.sent;

        // Under secure messaging the reader hears each exchange twice, raw and unwrapped.
        new ComSodReader(DocumentType.ICAO_MRTD).execute(session);
        CardFileInfo info = stats.snapshot();

        assertTrue(field.exchanges - before > 2);
        assertEquals(field.exchanges - before, info.version);
        assertEquals(field.sent - sentBefore, info.timeB);
        List<ShortCounter> statuses = (List<ShortCounter>) info.files;
        int counted = 0;
        for (ShortCounter status : statuses) {
            assertEquals(0x9000, status.value & 0xFFFF);
            counted += status.count;
        }
        assertEquals(field.exchanges - before, counted);
        // Each exchange's response is logged once, whichever way it was heard.
        assertEquals(field.exchanges + 1, responses.getCounter());
    }
}
