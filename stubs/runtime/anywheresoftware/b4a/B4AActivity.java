// Stand-in for the app's runtime (not its maker's code): what an activity of the app offers the runtime.
package anywheresoftware.b4a;

public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}
