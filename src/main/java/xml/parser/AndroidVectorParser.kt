/*
 * Reads float attributes of a vector XML element and merges, by bitwise OR, the changing
 * configurations of every typed array it reads. Equality, hashing and toString use both the parser
 * and that merged mask.
 */
package xml.parser

import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import androidx.core.content.res.TypedArrayUtils
import settings.Settings2

internal class AndroidVectorParser(
    val xmlParser: XmlResourceParser
) {
    var config: Int = 0

    val settings: Settings2 = Settings2(13, false).apply {
        values = FloatArray(64)
    }

    /**
     * The typed array is read only when the element declares propertyName; otherwise defaultValue
     * is returned, but the array's changing configurations are merged either way.
     */
    fun getFloatAttribute(typedArray: TypedArray, propertyName: String, resId: Int, defaultValue: Float): Float {
        val value = defaultValue
        val resolvedValue = if (TypedArrayUtils.hasAttribute(xmlParser, propertyName)) {
            typedArray.getFloat(resId, defaultValue)
        } else {
            value
        }
        addConfigChanges(typedArray.getChangingConfigurations())
        return resolvedValue
    }
    
    fun addConfigChanges(i: Int) {
        // OR keeps earlier bits: adding 0x1 and then 0x4 leaves 0x5.
        config = i or config
    }
    
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other !is xml.parser.AndroidVectorParser) {
                return false
            } else {
                return xmlParser == other.xmlParser && config == other.config
            }
        }
        return true
    }
    
    override fun hashCode(): Int {
        // It uses the same two fields as equals, so equal objects hash alike.
        return config.hashCode() + xmlParser.hashCode() * 31
    }
    
    override fun toString(): String {
        val builder: StringBuilder = StringBuilder()
        builder.append("AndroidVectorParser(xmlParser=")
        builder.append(xmlParser)
        builder.append(", config=")
        builder.append(config)
        builder.append(')')
        return builder.toString()
    }
}
