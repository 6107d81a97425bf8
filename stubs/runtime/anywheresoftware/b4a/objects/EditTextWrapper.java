// Stand-in for the app's runtime (not its maker's code): the layouts' EditText.
package anywheresoftware.b4a.objects;

public class EditTextWrapper extends TextViewWrapper<android.widget.EditText> {
}
