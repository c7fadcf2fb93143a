/*
 * Holds a data group's raw bytes with a numeric type and description, but toString reports only
 * the type and byte count.
 */
package lds;

public final class Dg5File extends DataGroupFile{
    public byte[] data;
    public int	type;
    public	String	description;
    
    @Override
    public final String toString() {
        return "DG5File: type "+this.type+" bytes "+ this.data.length;
    }
}
