/*
 * Single-method callback that receives the Node involved in an add event.
 */
package app.callback;

public interface NodeAddedListener
{
  public abstract void onNodeAdded(Node node);
}
