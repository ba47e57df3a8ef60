/*
 * Supplies, for a repository file mapper, a result source and log root settings, plus a dialog
 * factory.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;

public interface HistoryProvider {
	public ResultSource getResultFor(RepositoryFileMapper context);

	public LogRootSettings getCommitsFor(RepositoryFileMapper context);

	public DialogFactory getFormatter();
}
