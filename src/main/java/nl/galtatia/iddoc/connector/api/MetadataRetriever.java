/*
 * Lets a session fetch eDL or ICAO document metadata and the device's NFC read location from the
 * server. Each call reports a result through a CachedSuccessHandler and a failure through an
 * ErrorHandler.
 */
package nl.galtatia.iddoc.connector.api;

import nl.galtatia.mrtd.util.CachedSuccessHandler;
import nl.galtatia.mrtd.util.ErrorHandler;

/** A session that can look up document and device metadata on the server. */
public interface MetadataRetriever {
    void getEDLDocumentInfo(String edlCountryCode, String edlDocumentType, String version,
                            CachedSuccessHandler resultHandler, ErrorHandler errorHandler);

    /**
     * Takes a variant on top of the country, type and version that the eDL lookup uses.
     */
    void getICAODocumentInfo(String countryCode, String icaoDocumentType, String version, String variant,
                             CachedSuccessHandler resultHandler, ErrorHandler errorHandler);

    void getDeviceNFCLocation(String manufacturer, String deviceModel,
                              CachedSuccessHandler successHandler, ErrorHandler errorHandler);
}
