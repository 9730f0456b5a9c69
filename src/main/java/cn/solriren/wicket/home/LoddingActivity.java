/*
 * Restores the cached login only when both the sessionID and the user info are cached. It then
 * sends one BaseDataRequest, and its callback opens HomeActivity and finishes, whatever the
 * outcome. The first sync sends no time and adds the whole reply. Later syncs send the stored
 * initTime and apply the reply as changes.
 */
package cn.solriren.wicket.home;

import Service.request.BaseDataRequest;
import Service.response.LoginResponse;
import Service.service.BaseDataService;

import android.os.Bundle;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.dao.BaseDataDao;
import cn.solriren.wicket.model.response.City;
import cn.solriren.wicket.model.response.InitDataResponse;

import java.util.List;

/**
 * 启动页:恢复上次的登录,下载基础数据(城市、站点、欢迎页、版本)存入数据库,然后进入首页
 */
public class LoddingActivity extends NActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lodding);
		// The launch screen shows no navigation bar.
		navigationBar.hidden();
	}

	@Override
	protected void initComp() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		Object sessionID = CacheUtil.getObject(getPackageName() + ".sessionID");
		Object info = CacheUtil.getObject(getPackageName() + ".information");
		// relogin in NActivity clears both keys, so a half-cleared login is never restored.
		if (sessionID != null && info != null) {
			InformationModel.getInstance().sessionID = (String) sessionID;
			InformationModel.getInstance().info = (LoginResponse.AboutMe) info;
			InformationModel.getInstance().isLogin = true;
		}

		// 库中还没有城市时(首次启动或升级重建后)取全部数据添加,否则只取上次之后的变化,按is_deleted增删改
		final BaseDataDao baseDataDao = new BaseDataDao(this);
		List<City> citys = baseDataDao.getCitys();
		final boolean isFirst = citys == null || citys.isEmpty();
		BaseDataRequest req = new BaseDataRequest();
		if (!isFirst) {
			req.time = (String) CacheUtil.getObject(getPackageName() + ".initTime");
		}
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				if (result == null) {
					toast("无法连接服务器");
				} else {
					InitDataResponse res = (InitDataResponse) result;
					if (res.getResponse().getCode() == 0) {
						if (isFirst) {
							baseDataDao.addData(res);
						} else {
							baseDataDao.updateData(res);
						}
						// The time is stored only after a code of 0, so a failed sync starts again
						// from the same time on the next launch.
						CacheUtil.saveObject(getPackageName() + ".initTime", res.getTime());
						// version and downloadURL feed showAppDialog and displayShareView in
						// NActivity.
						if (res.getAppVersion() != null) {
							InformationModel.getInstance().version = res.getAppVersion().getVersion();
							InformationModel.getInstance().downloadURL = res.getAppVersion().getDownloadURL();
						}
					}
				}
				// This also runs when the server cannot be reached or returns an error code. The
				// app then opens with the base data already in the database.
				pushActivity(HomeActivity.class);
				finish();
			}
		}, req, new BaseDataService());
	}
}
