/*
 * _process_globals creates the shared RuntimePermissions in _rp, which is null until then.
 */
package obroro.sms;

import anywheresoftware.b4a.objects.RuntimePermissions;

public class starter {
public static RuntimePermissions _rp = null;
public static String  _process_globals() throws Exception{
_rp = new RuntimePermissions();
return "";
}
}
