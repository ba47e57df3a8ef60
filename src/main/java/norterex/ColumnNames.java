/*
 * Fixed English header captions for the table columns, one static getter per column; column
 * classes such as AuthorColumn pass these captions to their superclass constructor.
 */
package norterex;

public class ColumnNames {
    public static String revisionName() {
        return "Revision";
    }

    public static String branchName() {
        return "Branch";
    }

    public static String dateName() {
        return "Date";
    }

    public static String shaName() {
        return "SHA";
    }

    public static String authorName() {
        return "Author";
    }

    public static String emailName() {
        return "Email";
    }

    public static String messageName() {
        return "Message";
    }

    public static String pathName() {
        return "Path";
    }
}
