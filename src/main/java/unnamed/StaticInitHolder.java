/*
 * Empty Initializer implementation with no fields or methods of its own.
 */
package unnamed;

public final class StaticInitHolder implements Initializer {
}
