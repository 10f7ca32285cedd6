package unnamed;

// The event a CallEventHolder carries. No file reads its parts, so it declares none.
public final class EventPayload {
}
