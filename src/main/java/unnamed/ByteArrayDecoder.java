package unnamed;

/** Gives a byte array's data in the form the decoder after it reads. */
public interface ByteArrayDecoder {
    Object convert(byte[] bytes);
}
