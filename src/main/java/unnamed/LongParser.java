/*
 * Parses text as a long, returning null for null or unparseable text.
 */
package unnamed;

public final class LongParser {
    public static Long tryParse(String text) {
        try {
            return Long.valueOf(Long.parseLong(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
