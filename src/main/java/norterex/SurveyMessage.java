/*
 * Survey notification with three command links: vote, remind later and skip. createView writes the
 * survey title and the links. setMessage maps a chosen link back to its action by comparing it
 * with the three command keys held in fields, and ignores unknown commands.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SurveyMessage extends Notification {
    final UpdateOffer handler;
    final UpdateChecker owner;
    private final String remindLater = commandKey("remind-later");
    final Survey survey;
    private final String vote = commandKey("vote");
    private final String skip = commandKey("skip");

    SurveyMessage(UpdateChecker owner, @Nullable String kind, String key, String description, NotificationKind notificationKind, NotificationHandle notificationHandle, boolean persistent, Survey survey, UpdateOffer updateOffer) {
        super(kind, key, description, notificationKind, notificationHandle, persistent);
        this.owner = owner;
        this.survey = survey;
        this.handler = updateOffer;
    }

    @Override
    public void createView(@NotNull MarkdownWriter markdownWriter) {
        if (markdownWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        markdownWriter.write(this.survey.getTitle());
        markdownWriter.newLines(2);
        // Swapping spaces for non-breaking spaces, in the labels and in the separators, keeps each
        // link label and separator from wrapping partway through.
        markdownWriter.writeLink(this.survey.getText().replace(' ', '\u00a0'), this.vote);
        markdownWriter.write("\u00a0|\u00a0");
        markdownWriter.writeLink("Remind\u00a0Later", this.remindLater);
        markdownWriter.write("\u00a0|\u00a0");
        markdownWriter.writeLink("Skip\u00a0Survey", this.skip);
    }

    @Override
    public void setMessage(@NotNull String command) {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (command.equals(this.vote)) {
            // Voting submits the vote with the checker's settings and the shared GUI context, then
            // removes the notice.
            SurveyVoter.submitVote(this.survey, this.owner.settings, SwtThreads.getSharedData().getContext());
            this.owner.updateQueue.remove(this, false);
        } else if (command.equals(this.remindLater)) {
            // Remind later only removes the notice; the survey id is not recorded.
            this.owner.updateQueue.remove(this, false);
        } else if (command.equals(this.skip)) {
            // Skip records the survey id with the offer handler, and it is the only branch that
            // removes the notice with true.
            this.handler.skip(this.survey.getId());
            this.owner.updateQueue.remove(this, true);
        }
    }
}
