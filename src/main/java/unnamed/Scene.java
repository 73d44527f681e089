/*
 * Declares a final subclass of Panel that adds no members of its own.
 */
package unnamed;

public final class Scene extends Panel {
}
