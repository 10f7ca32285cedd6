/*
 * Stand-in for the Flutter engine's method call: the method name and arguments that the Dart
 * side sends on a channel.
 */
package unnamed;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** One value of a map argument, or null when the arguments are no map. */
    public final <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map) arguments).get(key) : null;
    }
}
