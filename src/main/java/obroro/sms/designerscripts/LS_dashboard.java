/*
 * Scales every view in lw at rate 0.3, then stretches five named views to 95% of the given width,
 * so these explicit widths replace whatever scaling gave them.
 */
package obroro.sms.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.Map;

public class LS_dashboard {
 
public static void LS_general (BA ba, View view, LayoutValues LV, Map CSSClasses, Map<String, ViewWrapperAndAnchor> lw,
             int width,  int height,  float scale) throws Exception{
   LayoutBuilder.setScaleRate (0.3d);
   LayoutBuilder.scaleAll(lw);
   // The cast truncates rather than rounds: a width of 1081 gives 1026.95, stored as 1026.
   lw.get("label1").vw.setWidth((int)(width*0.95d));
   lw.get("button1").vw.setWidth((int)(width*0.95d));
   lw.get("button2").vw.setWidth((int)(width*0.95d));
   lw.get("label2").vw.setWidth((int)(width*0.95d));
   lw.get("label3").vw.setWidth((int)(width*0.95d));
 
}
}
