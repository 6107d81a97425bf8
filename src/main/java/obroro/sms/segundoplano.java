/*
 * Holds no state; _process_globals only returns "".
 */
package obroro.sms;

public class segundoplano {
public static String  _process_globals() throws Exception{
return "";
}
}
