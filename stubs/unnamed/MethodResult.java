/*
 * Stand-in for the Flutter engine's result as handlers receive it; the same thing as ChannelResult.
 */
package unnamed;

public interface MethodResult extends ChannelResult {
}
