/*
 * Scales every view in lw at rate 0.3, centres imageview1 on the given width, then sets imageview1
 * and six other named views to 93% of that width, replacing their scaled widths.
 */
package obroro.sms.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.Map;

public class LS_login {
 
public static void LS_general (BA ba, View view, LayoutValues LV, Map CSSClasses, Map<String, ViewWrapperAndAnchor> lw,
             int width,  int height,  float scale) throws Exception{
   LayoutBuilder.setScaleRate (0.3d);
   LayoutBuilder.scaleAll(lw);
   // Centring reads imageview1's width as it stands now, before it is set to 93% further down.
   lw.get("imageview1").vw.setLeft((int)(width*0.5d-lw.get("imageview1").vw.getWidth()/2));
   // 93% of a width of 720 is 669.6, which the cast truncates to 669.
   lw.get("user").vw.setWidth((int)(width*0.93d));
   lw.get("password").vw.setWidth((int)(width*0.93d));
   lw.get("label3").vw.setWidth((int)(width*0.93d));
   lw.get("label11").vw.setWidth((int)(width*0.93d));
   lw.get("entrar").vw.setWidth((int)(width*0.93d));
   lw.get("imageview1").vw.setWidth((int)(width*0.93d));
   lw.get("ncanal").vw.setWidth((int)(width*0.93d));
 
}
}
