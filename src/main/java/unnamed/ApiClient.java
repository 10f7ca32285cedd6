package unnamed;

/** The API client a ClientWrapper holds. */
public interface ApiClient {
}
