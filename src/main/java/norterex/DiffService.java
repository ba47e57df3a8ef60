package norterex;

/**
 * The diff service of a window's context. The context hands it out with its other services; no
 * part of the program asks it for anything yet, so it declares nothing of its own.
 */
public interface DiffService {
}
