/*
 * Contract for a per-message codec: create and copy messages, test for defaults, write and size
 * them, merge bytes from data between start and end, and compare and hash schemas.
 */
package unnamed;

public interface ValueCodec {
    boolean isDefault(Object message);

    Object newInstance();

    void writeTo(Object message, Output output);

    void mergeFrom(Object message, byte[] data, int start, int end, DecodeRegisters registers) throws CodecException;

    boolean isEqual(MessageSchema first, MessageSchema second);

    int hashValue(MessageSchema message);

    void writeTag(Object message);

    int getSerializedSize(MessageSchema source);

    void copy(Object target, Object source);
}
