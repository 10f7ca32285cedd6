package unnamed;

import java.util.Base64;

/** Base64 as push payloads carry it. */
public final class Base64Codec {
    /** The URL-safe alphabet; padding may be left out. */
    public static final Base64.Decoder URL_SAFE = Base64.getUrlDecoder();

    /** Throws IllegalArgumentException for text that is not Base64. */
    public static byte[] decode(Base64.Decoder decoder, String text) {
        return decoder.decode(text);
    }
}
