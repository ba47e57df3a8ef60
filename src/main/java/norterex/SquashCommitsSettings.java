package norterex;

/**
 * Marker type for squash settings; it adds nothing to SettingsBase.
 */
public interface SquashCommitsSettings extends SettingsBase {
}
