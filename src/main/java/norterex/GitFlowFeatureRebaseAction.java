/*
 * Holds the extension and the branch until execute runs, then asks the extension to run the
 * feature command with rebase and the branch's leaf name.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Deferred "git flow feature rebase" step, run by the host inside its action handling.
 */
class GitFlowFeatureRebaseAction implements GitFlowStep
{
	final GitFlowExtension extension;
	final RefName branch;

	GitFlowFeatureRebaseAction(GitFlowExtension extension, RefName branch)
	{
		this.extension = extension;
		this.branch = branch;
	}

	@Override
	public void execute(OutputListener handler, Flags flags) throws ProcessException
	{
		List<String> params = new ArrayList<>();
		params.add("rebase");
		// The arguments follow the subcommand in order: rebase, then the name.
		params.add(branch.getLeafName());
		// This goes through runGitFlow, so a failure gets the same missing-installation handling.
		extension.runGitFlow("feature", params, handler);
	}

}
