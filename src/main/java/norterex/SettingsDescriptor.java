package norterex;

/**
 * The {@link Settings} that describe a whole stored file, as a settings class hands them to the
 * document reader and writer.
 */
public interface SettingsDescriptor extends Settings {
}
