package norterex;

/**
 * A change of a project's model, as the project view's change listeners are told of it; they
 * refresh what shows the model.
 */
public interface ModelChange {
}
