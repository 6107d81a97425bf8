// Stand-in for the app's runtime (not its maker's code): the screen values handed to a designer script,
// which the app's scripts take but do not read.
package anywheresoftware.b4a.keywords;

/**
 * Holds no values in this stub, unlike B4A's, which carries the width, height and scale.
 */
public class LayoutValues {
}
