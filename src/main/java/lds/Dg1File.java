/*
 * Holds a parsed machine readable zone, its raw text and a list of fields, which toString prints
 * on separate indented lines.
 */
package lds;

import java.util.ArrayList;
import java.util.logging.Logger;

public final class Dg1File extends DataGroupFile {
    public static final Logger logger = Logger.getLogger("nl.galtatia.euedl.lds");

    public ArrayList fieldList;

    public MrzInfo mrzInfo;
    public	String		rawData;

    @Override
    public final String toString() {
        // mrzInfo must be set before this is called; fieldList prints through its own toString.
        return "DG1File:\n    " + mrzInfo.toString() + "\n    " + fieldList;
    }
}
