/*
 * Holds one HTTP job that the app owns. _initialize stores the BA, name and target. _download2
 * builds the GET address and hands the job to httputils2service, which later sets _success and
 * either _response or _errormessage before raising JobDone. _getstring returns "" until a
 * successful answer has filled _response.
 */
package obroro.sms;

import anywheresoftware.b4a.BA;

public class httpjob {
public BA ba;
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
public Object _target = null;
public String _response = "";
public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
ba = _ba;
_jobname = _name;
this._target = _target;
return "";
}
// A GET of link?k=v&..., the pairs URL-encoded; JobDone is raised when it ends
public String  _download2(String _link,String[] _parameters) throws Exception{
StringBuilder _sb = new StringBuilder(_link);
// The array holds key, value pairs: {"a", "b c"} gives link?a=b+c. An empty array leaves the link
// as it is. An odd length throws at the missing last value before anything is sent.
for (int _i = 0; _i < _parameters.length; _i += 2) {
_sb.append(_i == 0 ? "?" : "&").append(java.net.URLEncoder.encode(_parameters[_i], "UTF-8")).append("=").append(java.net.URLEncoder.encode(_parameters[_i + 1], "UTF-8"));
}
httputils2service._submitjob(this, _sb.toString());
return "";
}
public String  _getstring() throws Exception{
return _response;
}
}
