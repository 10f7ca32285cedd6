/*
 * Callback with one method for a result and one for an exception.
 */
package unnamed;

public interface ResultCallback {

   void onResult(Object result);

   void onError(Exception e);
}
