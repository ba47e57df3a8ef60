/*
 * First-match rule lookup over a persisted list. findRule walks the rules in order and returns the
 * first whose matchesFile accepts the name, else a fresh FileRule. write and read store the list
 * under the key "rules", and registerCommon registers the nested types a SettingsBuilder needs to
 * rebuild that list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Settings holding an ordered list of file rules; the first rule whose pattern matches a file
 * applies to it.
 */
public abstract class AbstractSettings implements Persistable
{
	/**
	 * Filled in place by load, so the list instance is never replaced.
	 */
	private final List rules = new ArrayList();

	/**
	 * Returns the first rule matching the file name, or a default rule (the built-in handling of
	 * every file) when none matches.
	 */
	@NotNull
	public FileRule findRule( @NotNull final String fileName )
	{
		// Order decides: when rules A and then B both match a file, A is returned whatever B
		// holds.
		for ( Iterator it = rules.iterator(); it.hasNext(); )
		{
			final FileRule rule = (FileRule)it.next();
			if ( rule.matchesFile( fileName ) )
			{
				return rule;
			}
		}
		// A new object on every miss, so a caller changing the default affects no other caller.
		return new FileRule();
	}

	/**
	 * The rules in their order; the list is the settings' own, so changes to it are theirs.
	 */
	@NotNull
	public List getRules()
	{
		return rules;
	}

	/**
	 * Registers the types of the nested objects these settings hold, their file rules and the
	 * rules' external tools.
	 */
	protected static void registerCommon( @NotNull final SettingsBuilder builder )
	{
		// Both types must be registered on the builder before reading, since the rules and their
		// tools are nested objects of the list.
		builder.register( "ConflictSolver", FileRule.class, new ConflictSolverFactory() );
		builder.register( "ToolCommand", ToolCommand.class, ToolCommand::new );
	}

	@Override
	public void write( @NotNull final PreferenceWriter writer ) throws PreferenceException
	{
		writer.writeList( "rules", rules );
	}

	@Override
	public void read( @NotNull final PreferenceReader reader ) throws PreferenceException
	{
		// Fills the existing list rather than assigning a new one, which keeps the rules field
		// final and every reference from getRules valid.
		reader.readList( "rules", rules );
	}
}
