package cn.android_mobile.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the list it is given; subclasses write getView.
 */
public abstract class BasicAdapter extends BaseAdapter {

    protected Context cxt;
    protected List list;
    protected LayoutInflater mInflater;

    public BasicAdapter(Context context, List<?> list) {
        this.cxt = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list (callers usually pass the same list after changing it).
     */
    public void setList(List<?> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
