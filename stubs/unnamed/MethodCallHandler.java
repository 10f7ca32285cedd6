/*
 * Stand-in for the Flutter engine's method call handler, registered on a named channel.
 */
package unnamed;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result) throws Exception;
}
