// Stand-in for the app's runtime (not its maker's code): the layouts' Button.
package anywheresoftware.b4a.objects;

public class ButtonWrapper extends TextViewWrapper<android.widget.Button> {
}
