/*
 * Persistable with no values of its own. Write and read only reject a null writer or reader with
 * IllegalArgumentException; otherwise they store and load nothing.
 */
package norterex;

class ResetSettingsImpl implements Persistable
{
  final ResetSettingsFactory factory;

  ResetSettingsImpl( ResetSettingsFactory factory )
  {
    super(  );
    this.factory = factory;
  }

  @Override
  public void write( PreferenceWriter writer )
  {
    if ( writer == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
  }

  @Override
  public void read( PreferenceReader reader )
  {
    if ( reader == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
  }
}
