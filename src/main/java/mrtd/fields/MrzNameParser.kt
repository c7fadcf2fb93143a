package mrtd.fields

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.logging.Logger
import mrtd.fields.MrtdFieldUtil.normalizeName
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG12File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG7File

class MrzNameParser {

    var personalData: DG11File? = null
    var documentData: DG12File? = null
    var faceData: DG2File? = null
    var securityData: COMFile? = null
    var mrzData: DG1File? = null
    var extendedData: DG7File? = null
    val contentBuilder: ICAODocumentContentBuilder = ICAODocumentContentBuilder()
    val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.ROOT)

    fun parseName(name: String?, optional: String?, mrzNameField: String) {
        var name = name
        // Without any '<' the field is stored as the holder name unchanged, and the primary and
        // secondary identifiers are never set.
        if (!mrzNameField.contains("<")) {
            contentBuilder.withNameOfHolder(mrzNameField)
            return
        }

        // The displayed name in the MRZ has '<' characters to delimit the words between secondary identifiers.
        // The displayed name in the personal data segment has the same, but also a single space for the spaces
        // between the words. Let's start by changing the name to an MRZ name format using a simple heuristic:
        if (name == null) {
            name = ""
        }
        name = name.uppercase(Locale.getDefault())
        // A comma-space becomes two spaces so that, after the next steps, "Smith, John" turns into
        // "SMITH<<JOHN", matching the MRZ double separator.
        name = name.replace(", ", "  ")
        name = name.trim { it <= ' ' }
        name = name.replace(" ", "<")
        // normalizeName only returns null for a null argument. Example: "SMITH<<JOHN<<<" becomes
        // "SMITH, JOHN".
        var temp: String = normalizeName(mrzNameField, false)!!
        contentBuilder.withNameOfHolder(temp)

        // If the secondary identifier is not present, we can stop now; there are no additional fields we can set.
        if (optional != null) {
            if (optional.startsWith("<")) {
                return
            }
            // When optional is given, the rebuilt name must match the end of the MRZ field
            // exactly, filler included, or the identifiers stay unset.
            if (!mrzNameField.endsWith(name)) {
                return
            }
        }

        // The primary identifier in the MRZ name field is delimited by two '<' characters.
        var nameParts: MutableList<String> = mrzNameField.split("<<".toRegex()).toMutableList()

        // Trailing empty parts are dropped; a list of only empty parts becomes empty.
        if (nameParts.isNotEmpty()) {
            val iter = nameParts.listIterator(nameParts.size)
            var keptCount = 0
            while (iter.hasPrevious()) {
                val str = iter.previous()
                if (str.isEmpty()) {
                    continue
                } else {
                    keptCount = iter.nextIndex() + 1
                    break
                }
            }
            nameParts = nameParts.subList(0, keptCount).toMutableList()
        }
        val primName = nameParts.toTypedArray().firstOrNull() ?: return
        var primIdentifier = normalizeName(primName, true)
        // Cuts the primary identifier's length off the front of the field. Example:
        // "SMITH<<JOHN<PAUL<<<" gives "SMITH", leaving "<<JOHN<PAUL<<<", which normalizes to "JOHN
        // PAUL".
        temp = mrzNameField.substring(primIdentifier!!.length)
        val secondaryIdentifier = normalizeName(temp, true)
        contentBuilder.withPrimaryIdentifier(primIdentifier).withSecondaryIdentifier(secondaryIdentifier)
    }

    companion object {
        val logger: Logger = Logger.getLogger("nl.galtatia.mrtd")
    }

}
