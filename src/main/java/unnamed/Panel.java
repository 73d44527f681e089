/*
 * Extends Panel2 without adding or overriding any member.
 */
package unnamed;

public class Panel extends Panel2
{
}
