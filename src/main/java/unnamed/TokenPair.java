/*
 * Mutable pair of Token references, first and second, both null until assigned.
 */
package unnamed;

public final class TokenPair {
    public Token first;
    public Token second;
}
