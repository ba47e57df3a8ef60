/*
 * Holds one persistent preference of the conflict solver: whether to show the external resolve
 * dialog. createRegistry maps the two persisted names, "ConflictSolverSettings" and
 * "ConflictSolver", to their classes and factories.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ConflictSolverSettings extends AbstractSettings
{

	@NotNull
	public static Settings createRegistry()
	{
		final SettingsBuilder registry = new SettingsBuilder();
		registry.register( "ConflictSolverSettings", ConflictSolverSettings.class, new ConflictSolverSettingsFactory() );
		registry.register( "ConflictSolver", FileRule.class, new ConflictSolverFactory() );
		return registry;
	}
	
	/**
	 * Starts as true. read passes the current value as the fallback for its key.
	 */
	private boolean showExternalResolveDialog = true;
	
	public boolean getShowExternalResolveDialog()
	{
		return showExternalResolveDialog;
	}
	
	public void setShowExternalResolveDialog( final boolean show )
	{
		this.showExternalResolveDialog = show;
	}

	@Override
	public void write( @NotNull final PreferenceWriter writer ) throws PreferenceException
	{
		// The base settings are handled first in both write and read, so the two methods keep the
		// same order.
		super.write(writer);
		writer.writeBoolean( "showExternalResolveDialog", showExternalResolveDialog );
	}
	
	@Override
	public void read( @NotNull final PreferenceReader reader ) throws PreferenceException
	{
		super.read(reader);
		showExternalResolveDialog = reader.readBoolean( "showExternalResolveDialog", showExternalResolveDialog );
	}
	
}
