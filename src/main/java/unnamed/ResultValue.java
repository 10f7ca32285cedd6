package unnamed;

/** What the call server says of a call after a push signal; NETWORK_ERROR when it said nothing. */
public enum ResultValue {
    DEAD,
    LIMITED,
    LIVE,
    NETWORK_ERROR
}
