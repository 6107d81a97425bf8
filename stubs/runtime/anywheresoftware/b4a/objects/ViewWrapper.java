// Stand-in for the app's runtime (not its maker's code): a view placed in its layout by left, top, width, height.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    AbsoluteLayout.LayoutParams params() {
        return (AbsoluteLayout.LayoutParams) getObject().getLayoutParams();
    }

    void place(int left, int top, int width, int height) {
        AbsoluteLayout.LayoutParams p = params();
        p.x = left;
        p.y = top;
        p.width = width;
        p.height = height;
        getObject().setLayoutParams(p);
    }

    public int getLeft() {
        return params().x;
    }

    public void setLeft(int left) {
        place(left, getTop(), getWidth(), getHeight());
    }

    public int getTop() {
        return params().y;
    }

    public void setTop(int top) {
        place(getLeft(), top, getWidth(), getHeight());
    }

    public int getWidth() {
        return params().width;
    }

    public void setWidth(int width) {
        place(getLeft(), getTop(), width, getHeight());
    }

    public int getHeight() {
        return params().height;
    }

    public void setHeight(int height) {
        place(getLeft(), getTop(), getWidth(), height);
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
