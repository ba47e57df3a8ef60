/*
 * Defines the evaluation reminder that showDemoReminder posts for demo licenses. It renders a
 * short purchase note and a link. Following the link and accepting the notification both reset the
 * license state's update time, and that time decides when the next reminder is due.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

class DemoReminderNotification extends Notification
{
	final LicenseState reminder;

	final MainFrameController controller;
	DemoReminderNotification (MainFrameController controller, String id, String subject, String message, NotificationKind level, NotificationHandle handle,
	                          boolean persistent, LicenseState reminder)
	{
		super(id, subject, message, level, handle, persistent);
		this.controller = controller;
		this.reminder = reminder;
	}

	@Override
	public void createView (@NotNull MarkdownWriter writer)
	{
		writer.write("If you like " + AppInfo.getTitle() + ", please consider purchasing your license. After the evaluation period " + AppInfo.getTitle() + " will stop working.");
		writer.newLines(2);
		writer.writeLink(this.controller.strings.getName(), this.controller.strings.getText("evaluationReminder", null));
	}

	@Override
	public void setMessage (@NotNull String link)
	{
		// The clicked link arrives here as the argument and is opened in the browser before the
		// reminder clock is reset.
		BrowserLauncher.open(link);
		this.reminder.resetUpdateTime();
	}

	@Override
	public void accept (@NotNull MessageHost host)
	{
		this.reminder.resetUpdateTime();
		super.accept(host);
	}
}
