/*
 * Shows the ticket pickup, refund and rebooking instructions from its layout under a fixed title,
 * with no listeners and no data loading.
 */
package cn.solriren.wicket.carticket;

import android.os.Bundle;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

/**
 * 取票流程界面
 */
public class TicketExplainActivity extends NActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_explain);
    }

    @Override
    protected void initComp() {
        setTitle("取票 退票 改签");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
