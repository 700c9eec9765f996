/*
 * Single-method callback that receives the Node involved in a remove event.
 */
package app.callback;

public interface NodeRemovedListener
{
  public abstract void onNodeRemoved(Node node);
}
