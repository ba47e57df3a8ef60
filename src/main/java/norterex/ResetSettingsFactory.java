/*
 * Component factory whose create builds a new ResetSettingsImpl that keeps a reference to this
 * factory.
 */
package norterex;

final class ResetSettingsFactory implements ComponentFactory
{
  public ResetSettingsFactory(  )
  {
  }

  @Override
  public Persistable create()
  {
    return new ResetSettingsImpl( this );
  }
}
