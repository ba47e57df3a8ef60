/*
 * Callback pair that receives an ObjectSource around a change; DEFAULT ignores both calls.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ChangeListener7
  {
    ChangeListener7 DEFAULT = new NullChangeListener();

    void onBeforeChange( @NotNull final ObjectSource change )
      throws NorteRexException;

    void onAfterChange( @NotNull final ObjectSource change )
      throws DcommitFailureException;
  }
