/*
 * Completes a TaskSource from registration events. A failure sets its exception. A REGISTERED
 * event that is not already in the TokenStore and has a non-null token sets a PushToken result.
 * Returns true once the task is completed, false otherwise.
 */
package unnamed;

public final class RegistrationListener implements Listener {

   public final TokenStore store;

   public final TaskSource callback;

   public RegistrationListener(TokenStore store, TaskSource callback) {
      this.store = store;
      this.callback = callback;
   }

   @Override
   public final boolean onFailure(Exception e) {
      this.callback.setException(e);
      return true;
   }

   @Override
   public final boolean onEvent(RegistrationEvent event) {
      if (event.state != RegistrationState.REGISTERED) return false;
      if (this.store.isStored(event)) return false;
      String token = event.token;
      if (token == null) {
         Checks.fail("Null token");
         return false;
      }
      PushToken pushToken = new PushToken(event.issuedAt, token, event.expiresAt);
      this.callback.setResult(pushToken);
      return true;
   }
}
