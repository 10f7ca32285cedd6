/*
 * Declares handle, which takes a request and a response.
 */
package unnamed;

public interface ActionHandler {

   public void handle(Request reqMsg, Response rspMsg);
}
