/*
 * Groups a shared logger, a content builder created with each instance, and public slots for COM,
 * DG1, DG2, DG5, DG11 and DG12 files. The file slots stay null until assigned.
 */
package mrtd.fields;

import java.util.logging.Logger;

import lds.ComFile;
import lds.Dg1File;
import lds.Dg5File;
import lds.Dg11File;
import lds.Dg12File;

import nl.galtatia.mrtd.model.EDLDocumentContentBuilder;

import org.jmrtd.lds.icao.DG2File;

public final class MrtdReader {
    public static final Logger LOG = Logger.getLogger("nl.galtatia.mrtd");
    public final EDLDocumentContentBuilder contentBuilder = new EDLDocumentContentBuilder();
    public ComFile accessControl;
    public Dg11File chipAuth;
    public DG2File dataReader;
    public Dg12File eacAuth;
    public Dg5File passiveAuth;
    public Dg1File secureSession;
}
