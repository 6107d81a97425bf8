// Stand-in for the app's runtime (not its maker's code): the activity's root view; loads the layouts.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    BA ba;

    public ActivityWrapper(BA ba, String name) {
        reinitializeForShell(ba, name);
    }

    public void reinitializeForShell(BA ba, String name) {
        this.ba = ba;
        setObject(ba.vg);
    }

    /** Inflates the layout, binds its named views to the activity's fields and clicks, then runs its script. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void LoadLayout(String layoutFile, BA ba) throws Exception {
        String name = layoutFile.toLowerCase(BA.cul);
        BALayout parent = getObject();
        Context context = parent.getContext();
        int first = parent.getChildCount();
        // The layout is an Android layout resource named in lower case, and each view's name is
        // its tag; B4A instead loads its own layout files from the assets.
        LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier(name, "layout", context.getPackageName()), parent, true);
        Map<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        for (int i = first; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            String viewName = String.valueOf(view.getTag()).toLowerCase(BA.cul);
            ViewWrapperAndAnchor vwa = new ViewWrapperAndAnchor();
            vwa.vw.setObject(view);
            views.put(viewName, vwa);
            try {
                Field field = ba.activity.getClass().getField("_" + viewName);
                AbsObjectWrapper wrapper = (AbsObjectWrapper) field.getType().getDeclaredConstructor().newInstance();
                wrapper.setObject(view);
                field.set(ba.activity, wrapper);
            } catch (NoSuchFieldException e) {
                // a view that the code does not name
            }
            if (ba.subExists(viewName + "_click"))
                view.setOnClickListener(v -> ba.raiseEventFromUI(v, viewName + "_click"));
        }
        Class.forName(ba.packageName + ".designerscripts.LS_" + name).getMethod("LS_general", BA.class, View.class,
                LayoutValues.class, Map.class, Map.class, int.class, int.class, float.class).invoke(null, ba, parent,
                new LayoutValues(), new HashMap<>(), views, parent.getWidth(), parent.getHeight(), Common.Density);
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    public void setTitle(CharSequence title) {
        ba.activity.setTitle(title);
    }
}
