/*
 * Supplies strings for managing remotes: add, delete, rename, properties and fetching more
 * branches. Each action has a caption passed through Messages.get and a description, and add,
 * delete and rename also have dialog titles. getFetchMoreCaption is the only caption that derives
 * from a name method, getFetchMoreName; the others pass literals.
 */
package norterex;

public final class RemoteTexts {
    public static String getAddCaption() {
        return Messages.get("Add");
    }

    public static String getAddDescription() {
        return "Add a new remote repository.";
    }

    public static String getAddTitle() {
        return "Add Remote Repository";
    }

    public static String getDeleteCaption() {
        return Messages.get("Delete");
    }

    public static String getDeleteDescription() {
        return "Delete the selected remote repository.";
    }

    public static String getDeleteTitle() {
        return "Delete Remote Repository";
    }

    public static String getRenameCaption() {
        return Messages.get("Rename");
    }

    public static String getRenameDescription() {
        return "Rename the selected remote repository.";
    }

    public static String getRenameTitle() {
        return "Rename Remote Repository";
    }

    public static String getPropertiesCaption() {
        return Messages.get("Properties");
    }

    public static String getPropertiesDescription() {
        return "Configure the selected remote.";
    }

    public static String getFetchMoreCaption() {
        return Messages.get(getFetchMoreName());
    }

    public static String getFetchMoreDescription() {
        return "Fetch more branches from the remote repository.";
    }

    public static String getFetchMoreName() {
        return "Fetch More";
    }
}
