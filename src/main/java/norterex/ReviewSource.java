/*
 * RecordSource that exposes a local repository as its reader and a RepoConfig as its writer. Its
 * two remote-facing operations only check their arguments: run returns with no effect and
 * runAndReport always returns false. Code that needs only local access, such as ReviewTimestamp
 * building a ReviewDatabase, can use it without a remote transfer taking place.
 */
package norterex;

import java.util.List;

final class ReviewSource implements RecordSource
{

	final LocalRepository2 repository;

	final RepoConfig refs;

	/**
	 * Neither argument is checked for null here, unlike the other constructors in this package.
	 */
	ReviewSource(LocalRepository2 repository, RepoConfig refs)
	{
		super();
		this.repository = repository;
		this.refs = refs;
	}

	@Override
	public LocalRepository2 getReader()
	{
		return repository;
	}

	@Override
	public RepoConfig getWriter()
	{
		return refs;
	}

	@Override
	public void run(RemoteIdentity2 remote, List branches, boolean force, boolean prune, OutputListener listener, Flags gitVerifyTrustFlag)
	{
		if (remote == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (branches == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (listener == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (gitVerifyTrustFlag == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
	}

	@Override
	public boolean runAndReport(RemoteIdentity2 remote, List assertion, boolean verbose, OutputListener listener, Flags flags)
	{
		if (remote == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (assertion == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (listener == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (flags == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}

		// Always reports false once the arguments pass their checks.
		return false;
	}
}
