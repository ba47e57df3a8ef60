package norterex;

public abstract class ProjectModelHolder extends AbstractRevFilter
{
	/**
	 * The null check runs before the super call so a null model fails with a clear argument error.
	 */
	protected ProjectModelHolder( final ProjectModel model )
	{
		if( model == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
		super( model );
	}
}
