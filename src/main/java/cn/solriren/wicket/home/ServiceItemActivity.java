/*
 * Shows the user agreement. On entry, initData sends an empty ServiceItemRequest through async,
 * and the callback hides the progress bar, shows a toast when no response came back, and otherwise
 * puts the returned services.text into the single TextView.
 */
package cn.solriren.wicket.home;

import Service.request.ServiceItemRequest;
import Service.response.ServiceItemResponse;
import Service.service.ServiceItemService;

import android.os.Bundle;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

public class ServiceItemActivity extends NActivity {

	private TextView mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceitems);
		setTitle("用户使用协议");
	}

	@Override
	protected void initComp() {
		mText = (TextView) findViewById(R.id.act_service_item_text);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		serviceItem();
	}

	private void serviceItem() {
		ServiceItemRequest req = new ServiceItemRequest();
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接服务器");
					return;
				}
				ServiceItemResponse res = (ServiceItemResponse) result;
				// If isHttpSuccess rejects the response, the text view keeps whatever the layout
				// gave it.
				if (isHttpSuccess(res.response.code, res.response.message)) {
					mText.setText(res.services.text);
				}

			}
		}, req, new ServiceItemService());
	}
}
