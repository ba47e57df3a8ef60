package norterex;

/**
 * The listener for notifying to become activated or deactivated.
 */
public interface ActivationListener {

  /**
   * Tells the listener to become activated or deactivated.
   *
   * @param  pIsActivated  <code>true</code> =&gt; Activate the component,
   *                       <code>false</code> =&gt; Deactivate the component.
   */
  void setActive(boolean pIsActivated);
}
