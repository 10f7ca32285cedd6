package unnamed;

/** Lower-case hex, as ids are kept in stored lists (CallManager ended_ids, the push seen_log). */
public final class Codec {
    public static final Codec LOWER_HEX = new Codec("0123456789abcdef");
    public final String alphabet;

    public Codec(String alphabet) {
        this.alphabet = alphabet;
    }

    public static String encode(Codec codec, byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(codec.alphabet.charAt((b >> 4) & 15)).append(codec.alphabet.charAt(b & 15));
        }
        return out.toString();
    }

    /** Throws IllegalArgumentException for an odd length or a character outside the alphabet. */
    public static byte[] decode(Codec codec, String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length: " + text.length());
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = codec.alphabet.indexOf(text.charAt(2 * i));
            int low = codec.alphabet.indexOf(text.charAt(2 * i + 1));
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex at " + 2 * i);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
