/*
 * Callback that takes one ResolvedItem2 on each call to accept.
 */
package norterex;

public abstract interface ConfigListener {
  public abstract void accept(ResolvedItem2 item);
}
