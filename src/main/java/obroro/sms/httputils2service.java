/*
 * Runs an httpjob's GET on a new thread and reports back through the job's BA. _process_globals
 * does nothing.
 */
package obroro.sms;

public class httputils2service {
public static String  _process_globals() throws Exception{
return "";
}
// Runs the job's GET off the main thread, then raises JobDone(job) on the main thread
public static void _submitjob(final httpjob _job,final String _link) {
new Thread(() -> {
try {
java.net.HttpURLConnection _con = (java.net.HttpURLConnection) new java.net.URL(_link).openConnection();
int _code = _con.getResponseCode();
// Only codes below 300 count as success and read the normal stream. Others read the error stream,
// which may be null and then gives an empty body.
java.io.InputStream _in = _code < 300 ? _con.getInputStream() : _con.getErrorStream();
String _body = _in == null ? "" : new String(_in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
_job._success = _code < 300;
// A failure keeps the server's body as the message, so a 403 whose body is text shows that text;
// an empty body falls back to the status line's message.
if (_job._success) _job._response = _body; else _job._errormessage = _body.isEmpty() ? _con.getResponseMessage() : _body;
} catch (Exception _e) {
_job._success = false;
_job._errormessage = String.valueOf(_e.getMessage());
}
// Reached after both the success and the exception path, so JobDone always fires once, and only
// after the job's fields are final.
_job.ba.raiseEventFromDifferentThread(_job, null, 0, "jobdone", true, new Object[] {_job});
}).start();
}
}
