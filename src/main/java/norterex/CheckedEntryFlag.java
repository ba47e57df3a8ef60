/*
 * A PropertyToggle bound to the view-skipped setting, which it reads from and writes to
 * ViewSettings. Including or toggling an entry casts it to ProjectModel and hands it to the base
 * class.
 */
package norterex;

final class CheckedEntryFlag extends PropertyToggle
{
	CheckedEntryFlag(ViewSettings settings,ProjectModel model,RepositoryTreeTable tree)
	{
		super(settings,model,tree);
	}

	@Override
	protected boolean readValue(ViewSettings settings)
	{
		return settings.getViewSkipped();
	}

	@Override
	protected void writeValue(ViewSettings settings,boolean value)
	{
		settings.setViewSkipped(value);
	}

	@Override
	protected boolean include(Ancestor arb)
	{
		return super.refreshFromSetting((ProjectModel)arb);
	}

	@Override
	protected void toggle(Object o)
	{
		super.toggleModel((ProjectModel)o);
	}
}
