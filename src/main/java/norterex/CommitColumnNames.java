/*
 * Returns the fixed English header labels for the commit table's columns, one static method per
 * column, with no state and no arguments.
 */
package norterex;

public final class CommitColumnNames {

   public static String id() {
      return "ID";
   }

   public static String author() {
      return "Author";
   }

   public static String authorEmail() {
      return "Author (Email)";
   }

   public static String date() {
      return "Date";
   }

   public static String committer() {
      return "Committer";
   }

   public static String committerEmail() {
      return "Committer (Email)";
   }

   public static String commitDate() {
      return "Commit Date";
   }

   public static String message() {
      return "Message";
   }

   public static String svnRevision() {
      return "SVN Rev.";
   }
}
