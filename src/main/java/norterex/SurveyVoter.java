/*
 * Opens a survey's URL with the desktop's default handler and logs the survey id first.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.shared.gui.Desktops;

/**
 * Takes the user to a survey's page, where the vote is cast.
 */
final class SurveyVoter {
    private static final Logger2 log = LoggerFactory.getLogger("sc.updateCheck");

    private SurveyVoter() {
    }

    static void submitVote(@NotNull Survey survey, @NotNull HgRepositoryContext settings, @NotNull ActionContext context) {
        log.info("Opening survey " + survey.getId());
        // Uses the default SWT display for the desktop call.
        Desktops.openPath(survey.getUrl(), Display.getDefault());
    }
}
