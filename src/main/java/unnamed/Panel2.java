package unnamed;

/**
 * Adds no members, so it behaves exactly as GameResources.
 */
public class Panel2 extends GameResources {
}
