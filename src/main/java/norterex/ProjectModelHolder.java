/*
 * Base for filters built on a ProjectModel; the static check runs before the super constructor, so
 * a null model fails before AbstractRevFilter receives it.
 */
package norterex;

public abstract class ProjectModelHolder extends AbstractRevFilter
{
	protected ProjectModelHolder( final ProjectModel model )
	{
		super( checkModel( model ) );
	}

	private static ProjectModel checkModel( final ProjectModel model )
	{
		if( model == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
		return model;
	}
}
