// Stand-in for the app's runtime (not its maker's code): a map of keys to values.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

@SuppressWarnings("rawtypes")
public class Map extends AbsObjectWrapper<java.util.Map> {
    public Object Get(Object key) {
        return getObject().get(key);
    }
}
