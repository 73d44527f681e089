package unnamed;

/**
 * Adds no members, so it behaves exactly as PanelBase.
 */
public class Panel2 extends PanelBase {
}
