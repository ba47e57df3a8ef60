/*
 * Supplies strings for submodule commands (initialize, register or add, unregister, synchronize,
 * reset, deinit) and for the register prompt. Most commands come in up to four forms: a long name
 * ending in "Submodule", a short label, a caption made by passing a literal to Messages.get, and a
 * description. No caption calls a name or label method, so editing a label leaves the caption's
 * literal untouched.
 */
package norterex;

public class SubmoduleTexts {
    public static String getInitializeCaption() {
        return Messages.get("Initialize");
    }

    public static String getInitializeDescription() {
        return "Initialize current or all submodules.";
    }

    public static String getInitializeName() {
        return "Initialize Submodule";
    }

    public static String getInitializeLabel() {
        return "Initialize";
    }

    /**
     * Register and add share getRegisterDescription, which mentions both; the only caption among
     * them is getAddCaption.
     */
    public static String getRegisterName() {
        return "Register Submodule";
    }

    public static String getAddCaption() {
        return Messages.get("Add");
    }

    public static String getRegisterDescription() {
        return "Add submodule or register currently selected nested root as submodule.";
    }

    public static String getUnregisterName() {
        return "Unregister Submodule";
    }

    public static String getUnregisterLabel() {
        return "Unregister";
    }

    public static String getUnregisterCaption() {
        return Messages.get("Unregister");
    }

    public static String getUnregisterDescription() {
        return "Unregister the currently selected submodule.";
    }

    public static String getAddName() {
        return "Add Submodule";
    }

    public static String getNameLabel() {
        return "Name";
    }

    /**
     * Synchronize has a name, a caption and a description, but no short label method.
     */
    public static String getSyncName() {
        return "Synchronize Submodules";
    }

    public static String getSyncCaption() {
        return Messages.get("Synchronize");
    }

    public static String getSyncDescription() {
        return "Synchronize submodule definitions.";
    }

    public static String getResetName() {
        return "Reset Submodule";
    }

    public static String getResetLabel() {
        return "Reset";
    }

    public static String getResetCaption() {
        return Messages.get("Reset");
    }

    public static String getResetDescription() {
        return "Reset submodule to registered commit.";
    }

    public static String getDeinitCaption() {
        return Messages.get("Deinit");
    }

    public static String getDeinitName() {
        return "Deinit Submodule";
    }

    public static String getDeinitDescription() {
        return "Deinitialize submodule.";
    }

    public static String getDeinitLabel() {
        return "Deinit";
    }

    public static String getRegisterMessage() {
        return "Choose the URL of the repository that the submodule is cloned from.";
    }

    /**
     * Includes its trailing colon, unlike getNameLabel, so no colon needs to be appended.
     */
    public static String getUrlLabel() {
        return "URL:";
    }

    public static String getShallowCloneLabel() {
        return "Shallow clone (only the latest commit)";
    }
}
