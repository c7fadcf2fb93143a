/*
 * Holds a data group entry with a type flag, a reference string and a one-byte method code, and
 * turns the latter two into readable text for toString.
 */
package lds;

public final class Dg12File extends DataGroupFile
{

    public byte type;
    public String reference;
    public byte method;

    public final String describeMethod()
    {
        // The low nibble names how the data was captured and the high nibble where it came from;
        // for example method 0x41 gives part1 1 and part2 4, so the result is MRZ OCR, while
        // unlisted nibble values stay as a question mark.
        int part1 = this.method & 0xf;
        // Masking after the shift drops the sign extension of a negative byte, so 0x92 still
        // yields 9.
        int part2 = (this.method >> 4) & 0xf;
        
        String namePart1= "?";
        String namePart2= "?";
        
        switch(part1)
        {
          case 0:
            namePart1 = "Manual";
            break;
          case 1:
            namePart1 = "OCR";
            break;
          case 2:
            namePart1 = "Barcode";
            break;
        }

        switch(part2)
        {
          case 0:
            namePart2 = "Existing Field";
            break;
          case 1:
            namePart2 = "Dedicated Field";
            break;
          case 2:
            namePart2 = "Barcode";
            break;
          case 4:
            namePart2 = "MRZ";        

        }
        
    	return namePart2 + " " + namePart1;
    }
    public final String describeReference()
    {
         if(this.type == (byte)0)
        {
          return this.reference;
        }

        // Any non-zero type is read as a reference whose characters 0 and 2 are the group and
        // sequence, so 5,1 becomes DG 5, SEQ 1; the string needs at least three characters.
        return "DG " + this.reference.substring(0, 1) + ", SEQ " + this.reference.substring(2, 3);
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("DG12File [");

        builder.append("Type: ");
        // Only 0 and 1 get names here, while describeReference treats every non-zero type alike.
        if(type == 0)
        {
        	builder.append("Direct");
        }
        else if(type == 1)
        {
        	builder.append("Reference");
        }
        else
        {
        	builder.append("Unknown");
        }
        builder.append(", ");
        builder.append("String: ");
        builder.append(this.describeReference());
        builder.append(", ");
        builder.append("Method: ");
        builder.append(this.describeMethod());

        builder.append("]");

        return builder.toString();
    }
}
