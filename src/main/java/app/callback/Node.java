/*
 * Contract for a tree node that exposes its parent and its name; the listener callbacks all take a
 * Node.
 */
package app.callback;

public interface Node
{
  public abstract Node getParent();
  public abstract String getName();
}
