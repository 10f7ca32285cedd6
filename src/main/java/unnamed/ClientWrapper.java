/*
 * Holds one ApiClient reference, fixed at construction.
 */
package unnamed;

public final class ClientWrapper {

   public final ApiClient client;

   public ClientWrapper(ApiClient client) {
      this.client = client;
   }
}
