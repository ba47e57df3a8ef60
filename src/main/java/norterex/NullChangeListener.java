/*
 * Change listener that does nothing before or after a change; it is ChangeListener7.DEFAULT.
 */
package norterex;

final class NullChangeListener
  implements ChangeListener7
  {
    @Override
    public void onBeforeChange( final ObjectSource change )
      {
      }

    @Override
    public void onAfterChange( final ObjectSource change )
      {
      }
  }
