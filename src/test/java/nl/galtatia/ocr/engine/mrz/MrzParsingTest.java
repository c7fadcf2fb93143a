/*
 * Builds OCRResult zones from plain lines and checks the MRZ parsers on them. The checks cover the
 * passport factory on a clean and a misread line, the check-digit rules, the layout resolver, TD1
 * and TD2 cards including a long document number, a missing surname, and the French vehicle
 * registration with its look-alike correction and merging. withDigit and vehicleLines take their
 * check digits from MRZData.computeCheckDigit, so those digits are right by construction unless a
 * test swaps one.
 */
package nl.galtatia.ocr.engine.mrz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.checksum.CheckDigitValidator;
import app.support.MrzTypeResolverKt;
import nl.galtatia.mrtd.model.MRZType;
import nl.galtatia.ocr.engine.OCRResult;
import nl.galtatia.ocr.engine.mrz.icao.TD1Data;
import nl.galtatia.ocr.engine.mrz.icao.TD2Data;
import nl.galtatia.ocr.engine.mrz.icao.TD3Data;
import nl.galtatia.ocr.engine.mrz.icao.TD3DataFactory;
import nl.galtatia.ocr.engine.mrz.vehicle.AllVehicleDataFactory;
import nl.galtatia.ocr.engine.mrz.vehicle.VehicleData;
import nl.galtatia.ocr.engine.mrz.vehicle.VehicleFraData;

/** MRZ parsing (job 4) and the check-digit rules it rests on (job 3). */
public class MrzParsingTest {

    // ICAO 9303 part 4 specimen passport.
    static final String TD3_LINE1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<";
    /**
     * Read left to right: number L898902C3 and check 6, nationality UTO, birth 740812 and check 2,
     * sex F, expiry 120415 and check 9, optional ZE184226B<<<<< and check 1, composite 0; 44
     * characters in all.
     */
    static final String TD3_LINE2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    static OCRResult zone(String... lines) {
        return new OCRResult(lines, null, null, null, null);
    }

    static OCRResult zone(float[][] scores, String... lines) {
        return new OCRResult(lines, scores, null, null, null);
    }

    @Test
    public void td3PassportIsRecognisedAndParsed() {
        OCRResult zone = zone(TD3_LINE1, TD3_LINE2);
        assertEquals(MRZType.TD3, MrzTypeResolverKt.toMrzType(zone));
        TD3DataFactory factory = new TD3DataFactory();
        assertTrue(factory.canCreate(zone));
        TD3Data data = factory.create(zone);

        assertEquals("P<", data.getDocumentCode());
        assertEquals("UTO", data.getIssuingCountry());
        assertEquals("ERIKSSON", data.getLastName());
        assertEquals("ANNA MARIA", data.getFirstName());
        assertEquals("L898902C3", data.getDocumentNumber());
        assertEquals("740812", data.getDateOfBirth());
        assertEquals("120415", data.getDateOfExpiry());
        assertEquals("F", data.getGender());
        assertEquals("ZE184226B<<<<<", data.getOptionalData());
        assertTrue(data.isDocumentNumberCheckDigitCorrect());
        assertTrue(data.isDateOfBirthCheckDigitCorrect());
        assertTrue(data.isDateOfExpiryCheckDigitCorrect());
        assertTrue(data.isOptionalDataCheckDigitCorrect());
        assertTrue(data.isCompositeCheckDigitCorrect());
    }

    @Test
    public void misreadCharacterFailsItsCheckDigitAndTheComposite() {
        // 8 read as B in the document number
        TD3Data data = new TD3DataFactory().create(zone(TD3_LINE1,
                "L89B902C36UTO7408122F1204159ZE184226B<<<<<10"));
        // B counts 11 where 8 counted 8; at weight 7 the sum rises by 21, from 316 to 337, so the
        // expected digit would be 7, not 6.
        assertFalse(data.isDocumentNumberCheckDigitCorrect());
        assertTrue(data.isDateOfBirthCheckDigitCorrect());
        // The composite covers the document number too, so it fails with it, while the birth date
        // is untouched.
        assertFalse(data.isCompositeCheckDigitCorrect());
    }

    @Test
    public void checkDigitRules() {
        // With weights 7, 3, 1 repeating and letters counted from 10 (L is 21, C is 12), L898902C3
        // sums to 316, whose last digit is 6.
        assertTrue(MRZData.isCorrectCheckDigit("L898902C3", "6"));
        assertTrue(MRZData.isCorrectCheckDigit("<<<<<<<<<", "0"));
        assertFalse(MRZData.isCorrectCheckDigit("L898902C3", "7"));
        // A filler is not accepted as this number's check digit.
        assertFalse(MRZData.isCorrectCheckDigit("L898902C3", "<"));
        assertFalse(MRZData.isCorrectCheckDigit("l898902c3", "6"));
        // An unused optional data field of fillers passes with a filler as its check digit.
        TD3Data data = new TD3DataFactory().create(zone(TD3_LINE1,
                "L898902C36UTO7408122F1204159<<<<<<<<<<<<<<<" + "8"));
        assertTrue(data.isOptionalDataCheckDigitCorrect());
        // All fillers add nothing, so the composite loses the 402 that the specimen's optional
        // part added, and its digit moves from 0 to 8.
        assertTrue(data.isCompositeCheckDigitCorrect());
        // AAMVA weights 9..2 and -1 on a nine-digit code
        assertTrue(new CheckDigitValidator(0).validate("123456782"));
        assertFalse(new CheckDigitValidator(0).validate("123456783"));
        assertFalse(new CheckDigitValidator(0).validate("12345678"));
    }

    @Test
    public void otherLayoutsAreNotTakenForTd3() {
        OCRResult visa = zone("V<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", TD3_LINE2);
        // Only the first character differs from the passport, so the V alone makes it a visa and
        // not TD3.
        assertEquals(MRZType.MRV_A, MrzTypeResolverKt.toMrzType(visa));
        assertFalse(new TD3DataFactory().canCreate(visa));
        // create on an unsupported zone throws IllegalArgumentException naming MRZData's class;
        // the AssertionError inside the try escapes, because the catch takes only
        // IllegalArgumentException.
        try {
            new TD3DataFactory().create(visa);
            throw new AssertionError("created TD3 data from a visa");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains(MRZData.class.getCanonicalName()));
        }
        assertEquals(MRZType.TD1, MrzTypeResolverKt.toMrzType(zone(
                "I<UTOD231458907<<<<<<<<<<<<<<<",
                "7408122F1204159UTO<<<<<<<<<<<6",
                "ERIKSSON<<ANNA<MARIA<<<<<<<<<<")));
    }

    @Test
    public void identityCardLayoutsAreParsed() {
        // ICAO 9303 part 5 specimens: TD1 (three lines of 30) and TD2 (two lines of 36).
        TD1Data td1 = new TD1Data(zone("I<UTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6",
                "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"));
        // The first MRZ line gives the number D23145890 with check 7; the nationality comes from
        // the second.
        assertEquals("D23145890", td1.getDocumentNumber());
        assertEquals("UTO", td1.getNationality());
        assertEquals("ERIKSSON", td1.getLastName());
        assertEquals("ANNA MARIA", td1.getFirstName());
        assertTrue(td1.isDocumentNumberCheckDigitCorrect() && td1.isDateOfBirthCheckDigitCorrect()
                && td1.isDateOfExpiryCheckDigitCorrect() && td1.isCompositeCheckDigitCorrect());
        TD2Data td2 = new TD2Data(zone("I<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<", "D231458907UTO7408122F1204159<<<<<<<6"));
        assertEquals("D23145890", td2.getDocumentNumber());
        assertEquals("740812", td2.getDateOfBirth());
        assertTrue(td2.isDocumentNumberCheckDigitCorrect() && td2.isCompositeCheckDigitCorrect());
        assertFalse(new TD2Data(zone("I<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<", "D231458907UTO7408122F1204159<<<<<<<5"))
                .isCompositeCheckDigitCorrect());
        // A number longer than nine characters: filler as check digit, the rest and its digit in the optional data.
        TD1Data extended = new TD1Data(zone("I<UTOD23145890<734" + MRZData.computeCheckDigit("D23145890734") + "<<<<<<<<<<<",
                "7408122F1204159UTO<<<<<<<<<<<0", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"));
        // The field shows D23145890, the optional data starts with 734 plus the digit for
        // D23145890734, and the parser returns all twelve characters.
        assertEquals("D23145890734", extended.getDocumentNumber());
        assertTrue(extended.isDocumentNumberCheckDigitCorrect());
    }

    @Test
    public void nameWithoutLastNameKeepsTheFirstName() {
        TD3Data data = new TD3DataFactory().create(zone(
                "P<UTO<<ANNA<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<", TD3_LINE2));
        // Fillers straight after the country leave the surname empty, and ANNA follows the double
        // filler.
        assertEquals("", data.getLastName());
        assertEquals("ANNA", data.getFirstName());
        // toName runs the other way: surname, double filler, then the given names with spaces
        // turned into fillers.
        assertEquals("ERIKSSON<<ANNA<MARIA", data.toName("ANNA MARIA", "ERIKSSON"));
    }

    static String withDigit(String value) {
        return value + MRZData.computeCheckDigit(value);
    }

    /**
     * The registration check comes in as passed, but the composite is computed over it as well, so
     * a misread check character also enters the composite; both lines come to 44 characters.
     */
    static String[] vehicleLines(String registrationCheck) {
        String registration = "AB123CD";
        String vin = "VF1AB000123456789";
        String date = "200115";
        String documentNumber = "12345678901";
        String composite = registration + registrationCheck + withDigit(vin) + withDigit(date) + withDigit(documentNumber);
        String line1 = "CRFRA" + registration + registrationCheck + withDigit(vin) + withDigit(date) + "M1<<<<";
        String line2 = "VP<<" + "RENAULT<<<<<<<" + "CLIO<<<<<<<<<" + withDigit(documentNumber)
                + MRZData.computeCheckDigit(composite);
        return new String[]{line1, line2};
    }

    @Test
    public void frenchVehicleRegistrationIsParsedAndMerged() {
        // AB123CD weighs 70+33+1+14+9+12+91 = 230, so good is "0".
        String good = String.valueOf(MRZData.computeCheckDigit("AB123CD"));
        AllVehicleDataFactory factory = new AllVehicleDataFactory();
        OCRResult clean = zone(vehicleLines(good));
        assertTrue(factory.canCreate(clean));
        VehicleData created = factory.create(clean);
        VehicleFraData data = (VehicleFraData) created;
        assertEquals("RENAULT<<<<<<<", data.getBrand());
        assertTrue(data.isRegistrationNumberCheckDigitCorrect());
        assertTrue(data.isCompositeCheckDigitCorrect());
        assertTrue(data.assumptionsCorrect());

        // The check digit misread as a letter: assumptions read it back as the digit it looks like.
        String misread = good.replace('0', 'O').replace('8', 'B').replace('5', 'S').replace('1', 'I')
                .replace('2', 'Z').replace('6', 'G');
        // good is "0", which becomes "O", so this early return is not taken.
        if (misread.equals(good)) {
            return; // 3, 4, 7 and 9 have no look-alike letter
        }
        // A score of 0.5 for every character of both 44-character lines.
        float[][] low = new float[2][44];
        for (float[] row : low) java.util.Arrays.fill(row, 0.5f);
        // With false, the O is kept and the registration check fails; the instance built with true
        // below passes on the same lines.
        VehicleFraData misreadData = new VehicleFraData(zone(low, vehicleLines(misread)), false);
        assertFalse(misreadData.assumptionsCorrect());
        assertFalse(misreadData.isRegistrationNumberCheckDigitCorrect());
        // Merging the clean frame takes its correct pair.
        assertTrue(misreadData.merge(data));
        assertTrue(misreadData.isRegistrationNumberCheckDigitCorrect());
        assertTrue(misreadData.isCompositeCheckDigitCorrect());

        // No scores are given here, unlike the misread frame above.
        VehicleFraData assumed = new VehicleFraData(zone(vehicleLines(misread)), true);
        assertTrue(assumed.isRegistrationNumberCheckDigitCorrect());
    }
}
