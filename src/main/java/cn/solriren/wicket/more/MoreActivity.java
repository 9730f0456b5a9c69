/*
 * Shows the installed versionName prefixed with V and, when the update row is tapped, asks the
 * server for the latest version. The views are looked up in initComp and then used by initListener
 * and initData, so those hooks depend on the layout set in onCreate.
 */
package cn.solriren.wicket.more;

import Service.request.UpdateVersionRequest;
import Service.response.UpdateVersionResponse;
import Service.service.UpdateVersionService;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.utils.CommonUtils;

/**
 * 更多
 * Shows the version that runs and checks the server for a newer one: a newer version is offered
 * through the update dialog, otherwise the user is told this one is current.
 */
public class MoreActivity extends NActivity {

	private TextView act_more_version_code;
	private View act_more_update_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
	}

	@Override
	protected void initComp() {
		act_more_version_code = (TextView) findViewById(R.id.act_more_version_code);
		act_more_update_version = findViewById(R.id.act_more_update_version);
	}

	@Override
	protected void initListener() {
		act_more_update_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateVersion();
			}
		});
	}

	@Override
	protected void initData() {
		setTitle("更多");
		act_more_version_code.setText("V" + CommonUtils.getVersionCode(this));
	}

	private void updateVersion() {
		UpdateVersionRequest req = new UpdateVersionRequest();
		req.platform = "android";
		// The progress bar shown here is hidden first thing in the callback, whatever the result.
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				// A null result is treated as no connection and ends the check.
				if (result == null) {
					toast("无法连接服务器");
					return;
				}
				UpdateVersionResponse res = (UpdateVersionResponse) result;
				// When isHttpSuccess is false, the callback does nothing more here.
				if (isHttpSuccess(res.response.code, res.response.message)) {
					// Versions compare as doubles, so 1.10 reads as 1.1 and ranks below 1.9. A
					// name with two dots, such as 1.0.1, makes parseDouble throw
					// NumberFormatException. The fallback of "0" from getVersionCode makes any
					// positive remote version count as newer.
					double localVersion = Double.parseDouble(CommonUtils.getVersionCode(MoreActivity.this));
					double remoteVersion = Double.parseDouble(res.appVersion.version);
					if (remoteVersion > localVersion) {
						// The version and download URL go onto the shared InformationModel before
						// the dialog opens.
						InformationModel.getInstance().version = res.appVersion.version;
						InformationModel.getInstance().downloadURL = res.appVersion.downloadURL;
						showAppDialog(false);
					} else {
						toast("当前已是最新版本");
					}
				}
			}
		}, req, new UpdateVersionService());
	}
}
