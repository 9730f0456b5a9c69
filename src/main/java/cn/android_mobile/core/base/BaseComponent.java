package cn.android_mobile.core.base;

import android.view.View;
import android.view.ViewGroup;

import cn.android_mobile.core.BasicActivity;

/**
 * A piece of screen with its own layout (onCreate) and the same hooks as an activity. The
 * constructors inflate the layout, into the given parent view when there is one, and then run
 * initComp, initListener and initData. getView returns the component's root.
 */
public abstract class BaseComponent {

    protected BasicActivity activity;
    private View view;

    public BaseComponent(BasicActivity activity, View parent) {
        this.activity = activity;
        ViewGroup group = (ViewGroup) parent;
        view = activity.getLayoutInflater().inflate(onCreate(), group, false);
        group.addView(view);
        init();
    }

    public BaseComponent(BasicActivity activity, int parentId) {
        this(activity, activity.findViewById(parentId));
    }

    public BaseComponent(BasicActivity activity) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(onCreate(), null);
        init();
    }

    private void init() {
        initComp();
        initListener();
        initData();
    }

    /**
     * @return the component's layout id
     */
    public abstract int onCreate();

    public abstract void initComp();

    public abstract void initListener();

    public abstract void initData();

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public View getView() {
        return view;
    }
}
