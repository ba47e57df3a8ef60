/*
 * Runs after the applicability check. When the action no longer applies, it refreshes the affected
 * repository contexts and shows a warning.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class ApplicabilityFailureHandler implements ActionHandler {
	final Set repositories;
	final ApplicabilityCheckJob job;

	ApplicabilityFailureHandler(ApplicabilityCheckJob job, Set repositories) {
		this.job = job;
		this.repositories = repositories;
	}

	@Override
	public void run(ActionContext actionContext) {
		if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			ChangeSelection directorySelection = this.job.action.presenter.getDirectoryList();
			// Because || short-circuits, an empty set counts as not applicable and isApplicable is
			// never consulted for it.
			if (this.repositories.size() <= 0 || !this.job.action.isApplicable(this.repositories, directorySelection)) {
				// The warning title is the menu item's text with a suffix removed when present.
				// The suffix is the message for key "a" minus its first character.
				String s = Messages.get("a").substring(1);
				String title = this.job.action.item.getText();
				if (title.endsWith(s)) {
					title = title.substring(0, title.length() - s.length());
				}

				// Contexts go into a HashSet, so one shared by several working copies is refreshed
				// only once.
				Set repositories = new HashSet();
				Iterator mapper = this.repositories.iterator();

				while (mapper.hasNext()) {
					WorkingCopy repository = (WorkingCopy) mapper.next();
					repositories.add(Preconditions.checkNotNull(repository.getContext()));
				}

				Iterator mapper1 = repositories.iterator();

				while (mapper1.hasNext()) {
					LocalRefreshTask context = (LocalRefreshTask) mapper1.next();
					// Each context gets one path-added event: its root marked REFRESH.
					this.job.action.context.getRefreshListener().onPathsAdded(context, Collections.singleton(new PathState(FilePath.ROOT, Detail.REFRESH)));
				}

				Dialogs.showWarning(title, "Operation is not applicable anymore on the selected repositories.", "After refreshing Mercurial meta information from file system, the operation has been found to be not applicable anymore.", false, actionContext);
			}
		}
	}
}
