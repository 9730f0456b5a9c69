package cn.solriren.wicket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.android_mobile.core.BasicActivity;
import cn.android_mobile.core.enums.CacheType;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.Service_2;

/**
 * Base of the app's fragments: onCreateView inflates the layout of create() into v and runs
 * initComp, initListener and initData; the helpers go to the host activity.
 */
public abstract class NFragment extends Fragment {

    public BasicActivity activity;
    protected View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BasicActivity) getActivity();
        v = inflater.inflate(create(), container, false);
        initComp();
        initListener();
        initData();
        return v;
    }

    /**
     * @return the fragment's layout id
     */
    protected abstract int create();

    protected abstract void initComp();

    protected abstract void initListener();

    protected abstract void initData();

    public View findViewById(int id) {
        return v.findViewById(id);
    }

    public void toast(String msg) {
        activity.toast(msg);
    }

    public void pushActivity(Class<?> cls) {
        activity.pushActivity(cls);
    }

    public void pushActivity(Intent intent) {
        activity.pushActivity(intent);
    }

    public void displayProgressBar() {
        activity.displayProgressBar();
    }

    public void hiddenProgressBar() {
        activity.hiddenProgressBar();
    }

    /**
     * CacheType.DEFAULT_NET: the result comes from the server.
     */
    public void async(IBasicAsyncTask task, ServiceRequest request, Service_2 service, CacheType type) {
        activity.async(task, request, service);
    }
}
