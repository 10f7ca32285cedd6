/*
 * Stand-in for the Flutter engine's result: how native code answers one call from Dart.
 */
package unnamed;

public interface ChannelResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
