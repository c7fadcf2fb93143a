/*
 * Pairs a short value with an occurrence count that starts at 1, and prints them as uppercase hex
 * followed by the count.
 */
package passport.reader;

public final class ShortCounter
{
    public final short value;
    public int count;

    public ShortCounter(final short value)
    {
        this.value = value;
        this.count = 1;
    }

    /**
     * Equality needs the same class, count and value, so two counters for one value but different
     * counts are not equal.
     */
    public final boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        final Class<?> c = o.getClass();
        if (ShortCounter.class != c)
        {
            return false;
        }
        final ShortCounter other = (ShortCounter)o;
        if (count != other.count)
        {
            return false;
        }
        if (value != other.value)
        {
            return false;
        }
        return true;
    }

    /**
     * The hash includes count, so it changes whenever count is incremented.
     */
    public final int hashCode()
    {
        int result = 1;
        result = 31 * result + count;
        result = 31 * result + value;
        return result;
    }

    public final String toString()
    {
        // Masking with 0xFFFF removes sign extension. For example, (short)0x9000 is -28672 and
        // becomes 36864, and with count 3 it prints "9000 x 3".
        return Integer.toHexString(value & 0xFFFF).toUpperCase() + " x " + count;
    }
}
