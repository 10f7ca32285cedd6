/*
 * Declares five abstract operations over Owner and Node. Three take an old and a new value and
 * return a boolean; two set a value on a node.
 */
package unnamed;

public abstract class FieldUpdater {

    public abstract boolean compareAndSetFlag(Owner owner, FlagState flagState, FlagState flagState2);

    public abstract boolean compareAndSetValue(Owner owner, Object obj, Object obj2);

    public abstract boolean compareAndSetHead(Owner owner, Node node, Node node2);

    public abstract void setNextLink(Node node, Node node2);

    public abstract void setOwnerThread(Node node, Thread thread);
}
