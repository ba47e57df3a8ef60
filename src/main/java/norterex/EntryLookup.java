/*
 * Resolves a name to a StringMatcher from the repository options that the owning context reaches
 * through its service context.
 */
package norterex;

class EntryLookup implements EntryFinder {

	final RepositoryContext3 context;

	EntryLookup(final RepositoryContext3 context) {
		this.context = context;
	}

	@Override
	public StringMatcher findEntry(final String name) {
		if (name == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// When find returns null this becomes an IllegalStateException, so callers never get null
		// back.
		final StringMatcher matcher = context.owner.getServiceContext().getRepositoryConfig().getOptions().getMatchers().find(name);
		if (matcher == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return matcher;
	}
}
