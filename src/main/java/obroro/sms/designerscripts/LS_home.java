/*
 * Scales every view in lw at rate 0.3, then centres imageview1 and label1 horizontally on the
 * given width and widens imageview1 to 93% of it.
 */
package obroro.sms.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.Map;

public class LS_home {
 
public static void LS_general (BA ba, View view, LayoutValues LV, Map CSSClasses, Map<String, ViewWrapperAndAnchor> lw,
             int width,  int height,  float scale) throws Exception{
   LayoutBuilder.setScaleRate (0.3d);
   LayoutBuilder.scaleAll(lw);
   // Left is half the width minus half the view's current width, halved in integer arithmetic:
   // width 720 and view 201 give 360 - 100 = 260.
   lw.get("imageview1").vw.setLeft((int)(width*0.5d-lw.get("imageview1").vw.getWidth()/2));
   lw.get("imageview1").vw.setWidth((int)(width*0.93d));
   lw.get("label1").vw.setLeft((int)(width*0.5d-lw.get("label1").vw.getWidth()/2));
 
}
}
