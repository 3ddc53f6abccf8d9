package unnamed;

/**
 * Marks the class that takes the phone's keys. GameCanvas gets them from Canvas itself, so
 * nothing is called through this type.
 */
public interface InputListener {
}
