package norterex;

/**
 * The hooks a repository scan event is created with: the adapter that creates, compares and
 * describes the items of its kind of scan (such as {@link ItemAdapter} and {@link ModelAdapter}).
 * The event hands it on unchanged; its methods are those of the adapter types that extend it.
 */
public interface ConfigHook {
}
