package unnamed;

/** Data a call carries for the app, kept in CallConfig as given; nothing here reads it. */
public interface Payload {
}
