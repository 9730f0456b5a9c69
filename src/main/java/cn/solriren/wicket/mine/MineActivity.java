/*
 * Shows the signed-in user's profile header and a menu of account entries, and sends each tap to
 * another screen. The header is filled from the shared InformationModel singleton: initData
 * chooses the logged-in or logged-out look. onResume re-reads the model whenever another screen
 * has raised its isUpdate or isLogout flag, and clears each flag once it is handled. Most menu
 * entries open their screen only when isLogin is true and open LoginActivity otherwise; feedback,
 * share and more open either way. A charter badge is shown from the model's isShowPoint flag and
 * cleared when the charter order entry is tapped.
 */
package cn.solriren.wicket.mine;

import Service.UrlMgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.NFragment;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.HomeActivity;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.mine.contacts.ContactsActivity;
import cn.solriren.wicket.mine.feedback.FeedBackActivity;
import cn.solriren.wicket.mine.information.InformationActivity;
import cn.solriren.wicket.mine.line.LineActivity;
import cn.solriren.wicket.mine.order.BusOrderActivity;
import cn.solriren.wicket.mine.order.CarOrderActivity;
import cn.solriren.wicket.mine.order.PrivateOrderActivity;
import cn.solriren.wicket.mine.ticket.ElectronicTicketActivity;
import cn.solriren.wicket.mine.widget.RoundedImageView;
import cn.solriren.wicket.more.MoreActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MineActivity extends NFragment implements View.OnClickListener {
	
	private RoundedImageView mImage;
	private TextView mName;
	private TextView mPhonenum;
	private TextView mTicket;
	private TextView mCarOrder;
	private TextView mBusOrder;
	private TextView mCharterOrder;
	private TextView mLine;
	private TextView mContacts;
	private TextView mAdvice;
	private TextView mShare;
	private TextView mMore;
	private TextView mCode;
	/**
	 * Badge on the charter order entry; onResume turns it on from isShowPoint and the charter
	 * order tap turns it off.
	 */
	private ImageView mCharterPoint;

	@Override
	protected int create() {
        return R.layout.activity_mine;
    }
	
	@Override
	protected void initComp() {
		this.mImage = (RoundedImageView) this.findViewById(R.id.act_mine_head_image);
		this.mName = (TextView) this.findViewById(R.id.act_mine_name);
		this.mPhonenum = (TextView) this.findViewById(R.id.act_mine_phonenum);
		this.mTicket = (TextView) this.findViewById(R.id.act_mine_electronic_ticket);
		this.mCarOrder = (TextView) this.findViewById(R.id.act_mine_car_order);
		this.mBusOrder = (TextView) this.findViewById(R.id.act_mine_bus_order);
		this.mCharterOrder = (TextView) this.findViewById(R.id.act_mine_charter_order);
		this.mLine = (TextView) this.findViewById(R.id.act_mine_route_line);
		this.mContacts = (TextView) this.findViewById(R.id.act_mine_contacts);
		this.mAdvice = (TextView) this.findViewById(R.id.act_mine_advice);
		this.mShare = (TextView) this.findViewById(R.id.act_mine_share);
		this.mMore = (TextView) this.findViewById(R.id.act_mine_more);
		this.mCode = (TextView) this.findViewById(R.id.act_mine_code);
		this.mCharterPoint = (ImageView) this.findViewById(R.id.act_mine_personal_charter_point);
	}

	@Override
	protected void initListener() {
		this.mContacts.setOnClickListener(this);
		this.mImage.setOnClickListener(this);
		this.mAdvice.setOnClickListener(this);
		this.mMore.setOnClickListener(this);
		this.mLine.setOnClickListener(this);
		this.mTicket.setOnClickListener(this);
		this.mShare.setOnClickListener(this);
		this.mCarOrder.setOnClickListener(this);
		this.mBusOrder.setOnClickListener(this);
		this.mCharterOrder.setOnClickListener(this);
		this.mName.setOnClickListener(this);
		this.mPhonenum.setOnClickListener(this);
		this.mCode.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Logged in: the name comes from initName and the phone from info. The avatar loads only
		// when profileImage is set; a null profileImage leaves whatever image the view already
		// shows.
		if(InformationModel.getInstance().isLogin){
			this.initName();
			this.mPhonenum.setText(InformationModel.getInstance().info.phone);
			if (InformationModel.getInstance().info.profileImage != null){
				
				ImageLoader.getInstance().displayImage(this.fullUrl(InformationModel.getInstance().info.profileImage), mImage);
			}
		}else{
			// Logged out: clear the phone, show the login prompt as the name, and reset the avatar
			// to the bundled default head.
			this.mPhonenum.setText("");
			this.mName.setText("请登录");
			this.mImage.setImageResource(R.drawable.default_head1);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// isUpdate is a one-shot flag. The header is refreshed from info and the flag is reset, so
		// later resumes skip the reload.
		if (InformationModel.getInstance().isUpdate){
			this.initName();
			this.mPhonenum.setText(InformationModel.getInstance().info.phone);
			if (InformationModel.getInstance().info.profileImage != null){
				
				ImageLoader.getInstance().displayImage(this.fullUrl(InformationModel.getInstance().info.profileImage), mImage);
			}
			InformationModel.getInstance().isUpdate = false;
		}
		// Reset isLogout before calling initData so the logged-out header is applied only once;
		// initData reads isLogin to pick its branch.
		if (InformationModel.getInstance().isLogout){
			InformationModel.getInstance().isLogout = false;
			this.initData();
		}
		// Only turns the badge on; hiding it happens in the charter order tap.
		if (InformationModel.getInstance().isShowPoint){
			this.mCharterPoint.setVisibility( View.VISIBLE);
		}
	}

	/**
	 * Callers check for null first, because startsWith would throw on null. Absolute http, https
	 * or file URLs pass through unchanged. Anything else is taken as relative to UrlMgr.Server, so
	 * img/a.png becomes UrlMgr.Server followed by img/a.png.
	 */
	private String fullUrl(String url){
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")){
			return url;
		}else {
			return UrlMgr.Server + url;
		}
	}
	
	/**
	 * Name fallback: trueName if it is non-empty, else userName if it is non-empty, else a prompt
	 * to set a nickname. Null and empty string are treated alike.
	 */
	private void initName(){
		String trueName = InformationModel.getInstance().info.trueName;
		String userName = InformationModel.getInstance().info.userName;
		if (trueName != null && !trueName.equals("")){
			this.mName.setText(trueName);
		}else {
			if (userName != null && !userName.equals("")){
				this.mName.setText(userName);
			}else {
				this.mName.setText("请设置昵称");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// isLogin is read once per tap. Each gated entry below opens LoginActivity when it is
		// false.
		boolean loggedIn = InformationModel.getInstance().isLogin;
		switch (v.getId()) {
		// Avatar, name and phone share one target: the profile screen, or login.
		case R.id.act_mine_head_image:
		case R.id.act_mine_name:
		case R.id.act_mine_phonenum:
			if (loggedIn){
				this.pushActivity(InformationActivity.class);
			}else {
				this.pushActivity(LoginActivity.class);
			}
			break;
		case R.id.act_mine_electronic_ticket:
			if (loggedIn){
				this.pushActivity(ElectronicTicketActivity.class);
			}else {
				this.pushActivity(LoginActivity.class);
			}
			break;
		case R.id.act_mine_car_order:
			if (loggedIn){
				this.pushActivity(CarOrderActivity.class);
			}else {
				this.pushActivity(LoginActivity.class);
			}
			break;
		case R.id.act_mine_bus_order:
			if (loggedIn){
				this.pushActivity(BusOrderActivity.class);
			}else {
				this.pushActivity(LoginActivity.class);
			}
			break;
		case R.id.act_mine_charter_order:
			// The badge is cleared in the view, in the model flag and through the host's
			// hiddenPoint before the login check, so it goes away even when the user is sent to
			// log in. The cast requires the host to be a HomeActivity.
			this.mCharterPoint.setVisibility( View.GONE);
			InformationModel.getInstance().isShowPoint = false;
			((HomeActivity)activity).hiddenPoint();
			if (loggedIn){
				this.pushActivity(PrivateOrderActivity.class);
			}else {
				this.pushActivity(LoginActivity.class);
			}
			break;
		case R.id.act_mine_code:
				if (loggedIn){
					this.pushActivity(MyCodeActivity.class);
				}else {
					this.pushActivity(LoginActivity.class);
				}
			break;
		case R.id.act_mine_route_line:
			if (loggedIn){
				this.pushActivity(LineActivity.class);
			}else {
				this.pushActivity(LoginActivity.class);
			}
			break;
		case R.id.act_mine_contacts:
			if (loggedIn){
				this.pushActivity(ContactsActivity.class);
			}else {
				this.pushActivity(LoginActivity.class);
			}
			break;
		// Feedback, share and more need no login.
		case R.id.act_mine_advice:
			this.pushActivity(FeedBackActivity.class);
			break;
		// Sharing is handed to the host activity, which must be an NActivity.
		case R.id.act_mine_share:
			((NActivity) this.activity).displayShareView();
			break;
		case R.id.act_mine_more:
			this.pushActivity(MoreActivity.class);
			break;
		default:
			break;
		}
		
	}

}
