/*
 * Declares the read side that matches BufferSink; readInto takes the array as its last argument,
 * while BufferSink.write takes it first.
 */
package io.buffer;

public interface BufferSource extends ImagePair {
    int readInto(int start, int size, byte[] data);

    void read(BufferSink sink, long size);

    void skip(long size);


    boolean require(long size);

    boolean exhausted();

    NfcState peek();


    long readLong();

    int readInt();

    short readShort();

    long readAll(ImageType2 sink);

    byte readByte();


    JsonSink timeout();

}
