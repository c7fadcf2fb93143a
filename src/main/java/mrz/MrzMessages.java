/*
 * Holds the message used when an MRZData instance cannot be created.
 */
package mrz;

import nl.galtatia.ocr.engine.mrz.MRZData;

public abstract class MrzMessages {

    public static final String CANNOT_CREATE_MESSAGE = "Cannot create instance of "+
            MRZData.class.getCanonicalName() + "!";
}
