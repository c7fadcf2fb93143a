/*
 * Holds the fields of a machine readable zone as plain public values and renders a subset of them
 * as one string separated by the < character.
 */
package lds;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

/**
 * This class represents an Machine Readable Zone.
 */
public final class MrzInfo implements Serializable {

    public static final Logger logger = Logger.getLogger("nl.galtatia.euedl.lds");

    public String	documentType;
    public String	issuingState; 
    public Date		dateOfBirth; 
    public String	expiryDate; 
    public String	sex;
    public String	checkDigit;
    public String	nationality;
    public String	surname;
    public String	optionalData;
    public String	givenNames;
    public String	placeOfBirth;
    public String	issueDate;
    public String	issuingAuthority;
    public String	documentNumber;


    @Override
    public final String toString() {
        // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared; dateOfBirth must be non-null here.
        final DateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        // Given names, place of birth, issue date, issuing authority and document number are left
        // out of this string, and null string fields print as null.
        return	this.documentType + "<" + this.issuingState + "<"
                  + this.surname + "<"
                  + sdf.format(this.dateOfBirth) + "<" + this.sex + "<"
                  + this.expiryDate + "<" + this.nationality + "<"
                   + this.optionalData + "<" + this.checkDigit;
    }
}
