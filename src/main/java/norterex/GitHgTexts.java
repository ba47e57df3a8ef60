/*
 * Fixed title and description strings for the setup wizard and its executables page, two of them
 * including the application title.
 */
package norterex;

final class GitHgTexts {

    public static String getTitle() {
        return "Git & Hg Executables";
    }

    public static String getRequirementMessage() {
        return AppInfo.getTitle() + " requires compatible Git or Mercurial installations on your system. Please specify the paths to your 'git' or 'hg' executables.";
    }

    public static String getSetupTitle() {
        return "Setup " + AppInfo.getTitle();
    }

}
