/*
 * Holds a data group's personal fields as a map from tag to string value, and labels them for
 * display through a shared static table that maps tags 0x80 to 0x88 to field names.
 */
package lds;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.logging.Logger;

public final class Dg11File extends DataGroupFile {
	public static final Logger logger = Logger.getLogger("nl.galtatia.euedl.lds");
	/**
	 * Keys are Integer tags and values Strings; as a TreeMap it makes toString list entries in
	 * ascending tag order.
	 */
	public TreeMap values;
	public static final TreeMap fieldNames;
	static
    {
		fieldNames = new TreeMap();
		fieldNames.put(0x80, "BSN"); 
		fieldNames.put(0x81, "Nationality according to ISO 3166"); 
		fieldNames.put(0x82, "Gender"); 
		fieldNames.put(0x83, "Surname of holder in ICAO notation"); 
		fieldNames.put(0x84, "First name(s) of holder in ICAO notation"); 
		fieldNames.put(0x85, "Surname of holder in GBA notation"); 
		fieldNames.put(0x86, "First Name of holder in GBA notation");
		fieldNames.put(0x87, "Birth Place in GBA notation");
		fieldNames.put(0x88, "Birth Country in GBA notation");  
    }
	
    public final String getFieldName(int tag) {
        // Looks the tag up in values, not in fieldNames, so the result is the stored string for
        // that tag, or NOT FOUND when it is absent.
        if(!this.values.containsKey(tag))
            return "NOT FOUND";
        return (String)this.values.get(tag);
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("DG11File [");
        boolean isFirst = true;
        Iterator iterator = this.values.entrySet().iterator();
        do {
            if(!iterator.hasNext() )
                break;
            java.util.Map.Entry pairs = (java.util.Map.Entry)iterator.next();
            if (isFirst)
                isFirst = false;
            else
                builder.append(", ");
            // A key missing from fieldNames gives a null label, which StringBuilder appends as the
            // text null.
            builder.append((String)fieldNames.get(pairs.getKey()));
            builder.append(": ");
            builder.append((String)pairs.getValue());
        } while(true);
        builder.append("]");
        return builder.toString();
    }
}
