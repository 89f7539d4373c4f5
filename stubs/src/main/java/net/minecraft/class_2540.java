// Stand-in for Minecraft 1.16.5 (intermediary names): PacketByteBuf, a ByteBuf wrapper with the
// game's encodings for what the packets and the mod use (varint, strings, identifiers, Text as JSON,
// UUID).
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Wraps another ByteBuf and sends each ByteBuf call on to it, so reads and writes move the wrapped
 * buffer's own indices, and the added methods build the game's encodings out of those calls. When
 * a string is written it must fit the byte limit. When it is read, the encoded length may be up to
 * four bytes per allowed character, and the decoded character count is then checked as well. The
 * added writers return this wrapper, but the forwarded methods return whatever the wrapped buffer
 * returns, so a chain that starts with a forwarded method can no longer reach the added ones.
 */
public class class_2540 extends ByteBuf {
    private final ByteBuf field_11695;
    public class_2540(ByteBuf a) { this.field_11695 = a; }

    public int method_10816() {
        int value = 0, count = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << count++ * 7;
            if (count > 5) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) == 0x80);
        return value;
    }

    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        if (length > maxLength * 4) {
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 4 + ")");
        }
        if (length < 0) throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        String s = toString(readerIndex(), length, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + length);
        if (s.length() > maxLength) {
            throw new DecoderException("The received string length is longer than maximum allowed (" + length + " > " + maxLength + ")");
        }
        return s;
    }

    public String method_19772() {
        return method_10800(32767);
    }

    public class_2540 method_10814(String s) {
        return method_10788(s, 32767);
    }

    public class_2540 method_10788(String s, int maxLength) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength) {
            throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength + ")");
        }
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public class_2960 method_10810() {
        return new class_2960(method_10800(32767));
    }

    public class_2540 method_10812(class_2960 id) {
        return method_10814(id.toString());
    }

    public class_2561 method_10808() {
        return class_2561.class_2562.method_10877(method_10800(262144));
    }

    public class_2540 method_10805(class_2561 text) {
        return method_10788(class_2561.class_2562.method_10867(text), 262144);
    }

    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    public class_2540 method_10797(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    @Override public ByteBuf asReadOnly() { return this.field_11695.asReadOnly(); }
    @Override public ByteBuf capacity(int a0) { return this.field_11695.capacity(a0); }
    @Override public ByteBuf clear() { return this.field_11695.clear(); }
    @Override public ByteBuf copy() { return this.field_11695.copy(); }
    @Override public ByteBuf copy(int a0, int a1) { return this.field_11695.copy(a0, a1); }
    @Override public ByteBuf discardReadBytes() { return this.field_11695.discardReadBytes(); }
    @Override public ByteBuf discardSomeReadBytes() { return this.field_11695.discardSomeReadBytes(); }
    @Override public ByteBuf duplicate() { return this.field_11695.duplicate(); }
    @Override public ByteBuf ensureWritable(int a0) { return this.field_11695.ensureWritable(a0); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1) { return this.field_11695.getBytes(a0, a1); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2) { return this.field_11695.getBytes(a0, a1, a2); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2, int a3) { return this.field_11695.getBytes(a0, a1, a2, a3); }
    @Override public ByteBuf getBytes(int a0, byte[] a1) { return this.field_11695.getBytes(a0, a1); }
    @Override public ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) { return this.field_11695.getBytes(a0, a1, a2, a3); }
    @Override public ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException { return this.field_11695.getBytes(a0, a1, a2); }
    @Override public ByteBuf getBytes(int a0, java.nio.ByteBuffer a1) { return this.field_11695.getBytes(a0, a1); }
    @Override public ByteBuf markReaderIndex() { return this.field_11695.markReaderIndex(); }
    @Override public ByteBuf markWriterIndex() { return this.field_11695.markWriterIndex(); }
    @Override public ByteBuf order(java.nio.ByteOrder a0) { return this.field_11695.order(a0); }
    @Override public ByteBuf readBytes(ByteBuf a0) { return this.field_11695.readBytes(a0); }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1) { return this.field_11695.readBytes(a0, a1); }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1, int a2) { return this.field_11695.readBytes(a0, a1, a2); }
    @Override public ByteBuf readBytes(byte[] a0) { return this.field_11695.readBytes(a0); }
    @Override public ByteBuf readBytes(byte[] a0, int a1, int a2) { return this.field_11695.readBytes(a0, a1, a2); }
    @Override public ByteBuf readBytes(int a0) { return this.field_11695.readBytes(a0); }
    @Override public ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException { return this.field_11695.readBytes(a0, a1); }
    @Override public ByteBuf readBytes(java.nio.ByteBuffer a0) { return this.field_11695.readBytes(a0); }
    @Override public ByteBuf readRetainedSlice(int a0) { return this.field_11695.readRetainedSlice(a0); }
    @Override public ByteBuf readSlice(int a0) { return this.field_11695.readSlice(a0); }
    @Override public ByteBuf readerIndex(int a0) { return this.field_11695.readerIndex(a0); }
    @Override public ByteBuf resetReaderIndex() { return this.field_11695.resetReaderIndex(); }
    @Override public ByteBuf resetWriterIndex() { return this.field_11695.resetWriterIndex(); }
    @Override public ByteBuf retain() { return this.field_11695.retain(); }
    @Override public ByteBuf retain(int a0) { return this.field_11695.retain(a0); }
    @Override public ByteBuf retainedDuplicate() { return this.field_11695.retainedDuplicate(); }
    @Override public ByteBuf retainedSlice() { return this.field_11695.retainedSlice(); }
    @Override public ByteBuf retainedSlice(int a0, int a1) { return this.field_11695.retainedSlice(a0, a1); }
    @Override public ByteBuf setBoolean(int a0, boolean a1) { return this.field_11695.setBoolean(a0, a1); }
    @Override public ByteBuf setByte(int a0, int a1) { return this.field_11695.setByte(a0, a1); }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1) { return this.field_11695.setBytes(a0, a1); }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2) { return this.field_11695.setBytes(a0, a1, a2); }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2, int a3) { return this.field_11695.setBytes(a0, a1, a2, a3); }
    @Override public ByteBuf setBytes(int a0, byte[] a1) { return this.field_11695.setBytes(a0, a1); }
    @Override public ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) { return this.field_11695.setBytes(a0, a1, a2, a3); }
    @Override public ByteBuf setBytes(int a0, java.nio.ByteBuffer a1) { return this.field_11695.setBytes(a0, a1); }
    @Override public ByteBuf setChar(int a0, int a1) { return this.field_11695.setChar(a0, a1); }
    @Override public ByteBuf setDouble(int a0, double a1) { return this.field_11695.setDouble(a0, a1); }
    @Override public ByteBuf setFloat(int a0, float a1) { return this.field_11695.setFloat(a0, a1); }
    @Override public ByteBuf setIndex(int a0, int a1) { return this.field_11695.setIndex(a0, a1); }
    @Override public ByteBuf setInt(int a0, int a1) { return this.field_11695.setInt(a0, a1); }
    @Override public ByteBuf setIntLE(int a0, int a1) { return this.field_11695.setIntLE(a0, a1); }
    @Override public ByteBuf setLong(int a0, long a1) { return this.field_11695.setLong(a0, a1); }
    @Override public ByteBuf setLongLE(int a0, long a1) { return this.field_11695.setLongLE(a0, a1); }
    @Override public ByteBuf setMedium(int a0, int a1) { return this.field_11695.setMedium(a0, a1); }
    @Override public ByteBuf setMediumLE(int a0, int a1) { return this.field_11695.setMediumLE(a0, a1); }
    @Override public ByteBuf setShort(int a0, int a1) { return this.field_11695.setShort(a0, a1); }
    @Override public ByteBuf setShortLE(int a0, int a1) { return this.field_11695.setShortLE(a0, a1); }
    @Override public ByteBuf setZero(int a0, int a1) { return this.field_11695.setZero(a0, a1); }
    @Override public ByteBuf skipBytes(int a0) { return this.field_11695.skipBytes(a0); }
    @Override public ByteBuf slice() { return this.field_11695.slice(); }
    @Override public ByteBuf slice(int a0, int a1) { return this.field_11695.slice(a0, a1); }
    @Override public ByteBuf touch() { return this.field_11695.touch(); }
    @Override public ByteBuf touch(java.lang.Object a0) { return this.field_11695.touch(a0); }
    @Override public ByteBuf unwrap() { return this.field_11695.unwrap(); }
    @Override public ByteBuf writeBoolean(boolean a0) { return this.field_11695.writeBoolean(a0); }
    @Override public ByteBuf writeByte(int a0) { return this.field_11695.writeByte(a0); }
    @Override public ByteBuf writeBytes(ByteBuf a0) { return this.field_11695.writeBytes(a0); }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1) { return this.field_11695.writeBytes(a0, a1); }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1, int a2) { return this.field_11695.writeBytes(a0, a1, a2); }
    @Override public ByteBuf writeBytes(byte[] a0) { return this.field_11695.writeBytes(a0); }
    @Override public ByteBuf writeBytes(byte[] a0, int a1, int a2) { return this.field_11695.writeBytes(a0, a1, a2); }
    @Override public ByteBuf writeBytes(java.nio.ByteBuffer a0) { return this.field_11695.writeBytes(a0); }
    @Override public ByteBuf writeChar(int a0) { return this.field_11695.writeChar(a0); }
    @Override public ByteBuf writeDouble(double a0) { return this.field_11695.writeDouble(a0); }
    @Override public ByteBuf writeFloat(float a0) { return this.field_11695.writeFloat(a0); }
    @Override public ByteBuf writeInt(int a0) { return this.field_11695.writeInt(a0); }
    @Override public ByteBuf writeIntLE(int a0) { return this.field_11695.writeIntLE(a0); }
    @Override public ByteBuf writeLong(long a0) { return this.field_11695.writeLong(a0); }
    @Override public ByteBuf writeLongLE(long a0) { return this.field_11695.writeLongLE(a0); }
    @Override public ByteBuf writeMedium(int a0) { return this.field_11695.writeMedium(a0); }
    @Override public ByteBuf writeMediumLE(int a0) { return this.field_11695.writeMediumLE(a0); }
    @Override public ByteBuf writeShort(int a0) { return this.field_11695.writeShort(a0); }
    @Override public ByteBuf writeShortLE(int a0) { return this.field_11695.writeShortLE(a0); }
    @Override public ByteBuf writeZero(int a0) { return this.field_11695.writeZero(a0); }
    @Override public ByteBuf writerIndex(int a0) { return this.field_11695.writerIndex(a0); }
    @Override public boolean equals(java.lang.Object a0) { return this.field_11695.equals(a0); }
    @Override public boolean getBoolean(int a0) { return this.field_11695.getBoolean(a0); }
    @Override public boolean hasArray() { return this.field_11695.hasArray(); }
    @Override public boolean hasMemoryAddress() { return this.field_11695.hasMemoryAddress(); }
    @Override public boolean isDirect() { return this.field_11695.isDirect(); }
    @Override public boolean isReadOnly() { return this.field_11695.isReadOnly(); }
    @Override public boolean isReadable() { return this.field_11695.isReadable(); }
    @Override public boolean isReadable(int a0) { return this.field_11695.isReadable(a0); }
    @Override public boolean isWritable() { return this.field_11695.isWritable(); }
    @Override public boolean isWritable(int a0) { return this.field_11695.isWritable(a0); }
    @Override public boolean readBoolean() { return this.field_11695.readBoolean(); }
    @Override public boolean release() { return this.field_11695.release(); }
    @Override public boolean release(int a0) { return this.field_11695.release(a0); }
    @Override public byte getByte(int a0) { return this.field_11695.getByte(a0); }
    @Override public byte readByte() { return this.field_11695.readByte(); }
    @Override public byte[] array() { return this.field_11695.array(); }
    @Override public char getChar(int a0) { return this.field_11695.getChar(a0); }
    @Override public char readChar() { return this.field_11695.readChar(); }
    @Override public double getDouble(int a0) { return this.field_11695.getDouble(a0); }
    @Override public double readDouble() { return this.field_11695.readDouble(); }
    @Override public float getFloat(int a0) { return this.field_11695.getFloat(a0); }
    @Override public float readFloat() { return this.field_11695.readFloat(); }
    @Override public int arrayOffset() { return this.field_11695.arrayOffset(); }
    @Override public int bytesBefore(byte a0) { return this.field_11695.bytesBefore(a0); }
    @Override public int bytesBefore(int a0, byte a1) { return this.field_11695.bytesBefore(a0, a1); }
    @Override public int bytesBefore(int a0, int a1, byte a2) { return this.field_11695.bytesBefore(a0, a1, a2); }
    @Override public int capacity() { return this.field_11695.capacity(); }
    @Override public int compareTo(ByteBuf a0) { return this.field_11695.compareTo(a0); }
    @Override public int ensureWritable(int a0, boolean a1) { return this.field_11695.ensureWritable(a0, a1); }
    @Override public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) { return this.field_11695.forEachByte(a0, a1, a2); }
    @Override public int forEachByte(io.netty.util.ByteProcessor a0) { return this.field_11695.forEachByte(a0); }
    @Override public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) { return this.field_11695.forEachByteDesc(a0, a1, a2); }
    @Override public int forEachByteDesc(io.netty.util.ByteProcessor a0) { return this.field_11695.forEachByteDesc(a0); }
    @Override public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return this.field_11695.getBytes(a0, a1, a2, a3); }
    @Override public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException { return this.field_11695.getBytes(a0, a1, a2); }
    @Override public int getInt(int a0) { return this.field_11695.getInt(a0); }
    @Override public int getIntLE(int a0) { return this.field_11695.getIntLE(a0); }
    @Override public int getMedium(int a0) { return this.field_11695.getMedium(a0); }
    @Override public int getMediumLE(int a0) { return this.field_11695.getMediumLE(a0); }
    @Override public int getUnsignedMedium(int a0) { return this.field_11695.getUnsignedMedium(a0); }
    @Override public int getUnsignedMediumLE(int a0) { return this.field_11695.getUnsignedMediumLE(a0); }
    @Override public int getUnsignedShort(int a0) { return this.field_11695.getUnsignedShort(a0); }
    @Override public int getUnsignedShortLE(int a0) { return this.field_11695.getUnsignedShortLE(a0); }
    @Override public int hashCode() { return this.field_11695.hashCode(); }
    @Override public int indexOf(int a0, int a1, byte a2) { return this.field_11695.indexOf(a0, a1, a2); }
    @Override public int maxCapacity() { return this.field_11695.maxCapacity(); }
    @Override public int maxWritableBytes() { return this.field_11695.maxWritableBytes(); }
    @Override public int nioBufferCount() { return this.field_11695.nioBufferCount(); }
    @Override public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return this.field_11695.readBytes(a0, a1, a2); }
    @Override public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException { return this.field_11695.readBytes(a0, a1); }
    @Override public int readInt() { return this.field_11695.readInt(); }
    @Override public int readIntLE() { return this.field_11695.readIntLE(); }
    @Override public int readMedium() { return this.field_11695.readMedium(); }
    @Override public int readMediumLE() { return this.field_11695.readMediumLE(); }
    @Override public int readUnsignedMedium() { return this.field_11695.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return this.field_11695.readUnsignedMediumLE(); }
    @Override public int readUnsignedShort() { return this.field_11695.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return this.field_11695.readUnsignedShortLE(); }
    @Override public int readableBytes() { return this.field_11695.readableBytes(); }
    @Override public int readerIndex() { return this.field_11695.readerIndex(); }
    @Override public int refCnt() { return this.field_11695.refCnt(); }
    @Override public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException { return this.field_11695.setBytes(a0, a1, a2); }
    @Override public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return this.field_11695.setBytes(a0, a1, a2, a3); }
    @Override public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException { return this.field_11695.setBytes(a0, a1, a2); }
    @Override public int setCharSequence(int a0, java.lang.CharSequence a1, java.nio.charset.Charset a2) { return this.field_11695.setCharSequence(a0, a1, a2); }
    @Override public int writableBytes() { return this.field_11695.writableBytes(); }
    @Override public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException { return this.field_11695.writeBytes(a0, a1); }
    @Override public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return this.field_11695.writeBytes(a0, a1, a2); }
    @Override public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException { return this.field_11695.writeBytes(a0, a1); }
    @Override public int writeCharSequence(java.lang.CharSequence a0, java.nio.charset.Charset a1) { return this.field_11695.writeCharSequence(a0, a1); }
    @Override public int writerIndex() { return this.field_11695.writerIndex(); }
    @Override public io.netty.buffer.ByteBufAllocator alloc() { return this.field_11695.alloc(); }
    @Override public java.lang.CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) { return this.field_11695.getCharSequence(a0, a1, a2); }
    @Override public java.lang.CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) { return this.field_11695.readCharSequence(a0, a1); }
    @Override public java.lang.String toString() { return this.field_11695.toString(); }
    @Override public java.lang.String toString(int a0, int a1, java.nio.charset.Charset a2) { return this.field_11695.toString(a0, a1, a2); }
    @Override public java.lang.String toString(java.nio.charset.Charset a0) { return this.field_11695.toString(a0); }
    @Override public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) { return this.field_11695.internalNioBuffer(a0, a1); }
    @Override public java.nio.ByteBuffer nioBuffer() { return this.field_11695.nioBuffer(); }
    @Override public java.nio.ByteBuffer nioBuffer(int a0, int a1) { return this.field_11695.nioBuffer(a0, a1); }
    @Override public java.nio.ByteBuffer[] nioBuffers() { return this.field_11695.nioBuffers(); }
    @Override public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) { return this.field_11695.nioBuffers(a0, a1); }
    @Override public java.nio.ByteOrder order() { return this.field_11695.order(); }
    @Override public long getLong(int a0) { return this.field_11695.getLong(a0); }
    @Override public long getLongLE(int a0) { return this.field_11695.getLongLE(a0); }
    @Override public long getUnsignedInt(int a0) { return this.field_11695.getUnsignedInt(a0); }
    @Override public long getUnsignedIntLE(int a0) { return this.field_11695.getUnsignedIntLE(a0); }
    @Override public long memoryAddress() { return this.field_11695.memoryAddress(); }
    @Override public long readLong() { return this.field_11695.readLong(); }
    @Override public long readLongLE() { return this.field_11695.readLongLE(); }
    @Override public long readUnsignedInt() { return this.field_11695.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return this.field_11695.readUnsignedIntLE(); }
    @Override public short getShort(int a0) { return this.field_11695.getShort(a0); }
    @Override public short getShortLE(int a0) { return this.field_11695.getShortLE(a0); }
    @Override public short getUnsignedByte(int a0) { return this.field_11695.getUnsignedByte(a0); }
    @Override public short readShort() { return this.field_11695.readShort(); }
    @Override public short readShortLE() { return this.field_11695.readShortLE(); }
    @Override public short readUnsignedByte() { return this.field_11695.readUnsignedByte(); }
}
