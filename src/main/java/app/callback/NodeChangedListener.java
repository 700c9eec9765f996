/*
 * Single-method callback that receives the Node involved in a change event.
 */
package app.callback;

public interface NodeChangedListener
{
  public abstract void onNodeChanged(Node node);
}
