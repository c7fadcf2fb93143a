package lds;

import java.util.logging.Logger;

/**
 * Abstract superclass of data group files.
 */
public abstract class DataGroupFile extends DataGroupTags {
    static {
        // Runs once, when the first data group file class is initialised.
        Logger.getLogger("nl.galtatia.euedl.lds");
    }
}
