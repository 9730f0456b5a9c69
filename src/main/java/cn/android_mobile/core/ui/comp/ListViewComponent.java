package cn.android_mobile.core.ui.comp;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.android_mobile.core.BasicActivity;
import cn.android_mobile.core.base.BaseComponent;
import cn.solriren.wicket.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A pull-to-refresh list (layout component_listview) put into the parent view. Pulling down or
 * doRefersh asks the listener for a refresh, reaching the last row asks it for the next page; a
 * "loading more" footer row is shown with addFooterView and hidden with removeFooterView. The
 * ListView holds no header row, so a click position is the data index.
 */
public class ListViewComponent extends BaseComponent {

    public ListView listview;
    private PullToRefreshListView pullView;
    private View footer;
    private View footerContent;
    private IListViewComponent listener;

    public ListViewComponent(BasicActivity activity, View parent) {
        super(activity, parent);
    }

    @Override
    public int onCreate() {
        return R.layout.component_listview;
    }

    @Override
    public void initComp() {
        pullView = (PullToRefreshListView) findViewById(R.id.listview_pullrefersh);
        listview = pullView.getRefreshableView();
        footer = activity.getLayoutInflater().inflate(R.layout.xlistview_footer, listview, false);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        listview.addFooterView(footer, null, false);
    }

    @Override
    public void initListener() {
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listener != null) {
                    listener.onRefersh();
                }
            }
        });
        pullView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (listener != null) {
                    listener.nextPage();
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    public void setAdapter(BaseAdapter adapter) {
        listview.setAdapter(adapter);
    }

    public void setListener(IListViewComponent listener) {
        this.listener = listener;
    }

    public void addFooterView() {
        footerContent.setVisibility(View.VISIBLE);
    }

    public void removeFooterView() {
        footerContent.setVisibility(View.GONE);
    }

    /**
     * Ends the refreshing state of a pull or doRefersh.
     */
    public void onComplete() {
        pullView.onRefreshComplete();
    }

    /**
     * Shows the refreshing header and asks the listener for a refresh.
     */
    public void doRefersh() {
        pullView.setRefreshing();
        if (listener != null) {
            listener.onRefersh();
        }
    }

    public interface IListViewComponent {
        void onRefersh();

        void nextPage();
    }
}
