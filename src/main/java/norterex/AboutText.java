/*
 * Builds the about-screen title, description and label by joining fixed text to AppInfo's
 * application title.
 */
package norterex;

public final class AboutText {

	public static String getAboutTitle() {
		return "About " + AppInfo.getTitle();
	}

	public static String getAboutDescription() {
		return "Shows information about " + AppInfo.getTitle() + ".";
	}

	public static String getAboutLabel() {
		return "About " + AppInfo.getTitle();
	}
}
