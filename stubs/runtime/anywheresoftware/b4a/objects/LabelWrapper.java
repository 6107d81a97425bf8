// Stand-in for the app's runtime (not its maker's code): the layouts' TextView.
package anywheresoftware.b4a.objects;

public class LabelWrapper extends TextViewWrapper<android.widget.TextView> {
}
