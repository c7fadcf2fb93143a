/*
 * Declares the write side of a buffered byte stream, from raw byte ranges to fixed-width numbers.
 */
package io.buffer;

public interface BufferSink extends ImageType2 {

    /**
     * Writes the whole array starting at offset 0; a null array throws NullPointerException.
     */
    static void writeBytes(BufferSink sink, byte[] data) {
        sink.write(data, 0, data.length);
    }


    void write(byte[] data, int start, int size);

    void writeFrom(BufferSource source, long size);


    void writeByte(byte value);

    void writeShort(short value);

    void writeInt(int value);

    void writeLong(long value);


    long writeAllFrom(ImagePair source);


    JsonSink timeout();

    void emit();

}
