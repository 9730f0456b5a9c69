/*
 * Collects a start address, an end address and a departure time, and submits them as a
 * customization request. Each address is held as an AddressModel tag on the start or end text
 * view. initData can prefill those tags from the LineModel singleton, and a tap on either view
 * opens SearchAddressActivity for a result. onActivityResult and the swap button both go through
 * onGetResult to set the tags. The time comes from a TimePickerDialog whose callback writes HH:mm
 * into timeTv. The submit button validates the three values in order and passes a
 * CustomizationRequest to commit, which posts it and shows a success dialog when doResponseCode
 * accepts the result.
 */
package cn.solriren.wicket.citybus;

import Service.UrlMgr;
import Service.request.CustomizationRequest;
import Service.response.BaseResponse;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.model.AddressModel;
import cn.solriren.wicket.utils.StringUtils;

import java.util.Calendar;

/**
 * 功能介绍 定制界面
 */
public class CustomizationActivity extends NActivity implements View.OnClickListener,TimePickerDialog.OnTimeSetListener{
    
    /** 搜索城市起点地址返回 */
    public static final int REQUEST_SEARCH_CITY_START_ADDRESS=12;
    
    /** 搜索城市终点地址返回 */
    public static final int REQUEST_SEARCH_CITY_END_ADDRESS=13;
    

    /** 搜索返回结果 */
    public static final int RESULT_SEARCH_OK=1;
    
    /** 起点和终点切换的按钮 */
    private ImageView change;
    
    /** 起点和终点文本框 */
    private TextView tvStart,tvEnd;
    
    
    /**
     * Row whose click opens the time picker; timeTv inside it holds the chosen HH:mm text that
     * submission reads.
     */
    private RelativeLayout timeRl;
    
    /** 显示时间 */
    private TextView timeTv;
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_custommization);
    }

    @Override
    protected void initComp() {
        setTitle("发起定制");
        change=(ImageView) this.findViewById(R.id.bus_start_to_end_iv);
        tvStart=(TextView) this.findViewById(R.id.bus_start_to_end_start_tv);
        tvStart.setOnClickListener(this);
        tvEnd=(TextView) this.findViewById(R.id.bus_start_to_end_end_tv);
        tvEnd.setOnClickListener(this);
        // The submit button is wired here but not kept as a field, since onClick tells it apart by
        // its view id.
        Button buTime=(Button) this.findViewById(R.id.bus_search_bustime_bu);
        buTime.setOnClickListener(this);
        timeRl=(RelativeLayout) this.findViewById(R.id.bus_customization_time_rl);
        timeRl.setOnClickListener(this);
        timeTv=(TextView) this.findViewById(R.id.bus_customization_time_tv);
    }

    @Override
    protected void initListener() {
        change.setOnClickListener(this);
        
    }

    @Override
    protected void initData() {
        
        // Prefill runs only when the isFromBus flag of LineModel is set. Start and end are filled
        // independently, each only if its model is non-null. The tag is set as well as the text
        // because submission reads the tag, not the text.
        if(LineModel.getInstance().isFromBus){
            
            if(LineModel.getInstance().startModel!=null){
                tvStart.setTag(LineModel.getInstance().startModel);
                tvStart.setText(LineModel.getInstance().startModel.name);
            }
            
            if(LineModel.getInstance().endModel!=null){
                tvEnd.setTag(LineModel.getInstance().endModel);
                tvEnd.setText(LineModel.getInstance().endModel.name);
            }
        }
    } 

    @Override
    public void onClick(View view) {
        // One intent is built for every click, but only the two address cases send it. Each passes
        // the current tag, which may be null, under the key "AddressModel".
        Intent intent=new Intent(CustomizationActivity.this,SearchAddressActivity.class);
        switch (view.getId()) {
        case R.id.bus_start_to_end_iv:
                // Swap needs both addresses. Both are read into locals first, so writing the start
                // address into the end field does not lose the end address before it moves to the
                // start field.
                AddressModel sAddress=(AddressModel) tvStart.getTag();
                AddressModel eAddress=(AddressModel) tvEnd.getTag();
                if(sAddress!=null&&eAddress!=null){
                    this.onGetResult(sAddress, REQUEST_SEARCH_CITY_END_ADDRESS);
                    this.onGetResult(eAddress, REQUEST_SEARCH_CITY_START_ADDRESS);
                    
                }
            break;
        case R.id.bus_start_to_end_start_tv:
                intent.putExtra("AddressModel", (AddressModel)tvStart.getTag());
                this.startActivityForResult(intent, REQUEST_SEARCH_CITY_START_ADDRESS);
            break;
        case R.id.bus_start_to_end_end_tv:
                intent.putExtra("AddressModel", (AddressModel)tvEnd.getTag());
                this.startActivityForResult(intent, REQUEST_SEARCH_CITY_END_ADDRESS);
            break;
        case R.id.bus_customization_time_rl:
            this.showTimePickerDialog();
            break;
        case R.id.bus_search_bustime_bu:
            AddressModel startAddress =(AddressModel) tvStart.getTag();
            AddressModel endAddress=(AddressModel) tvEnd.getTag();
            String time=timeTv.getText().toString();
            // Checks run in a fixed order, and each failure shows one toast and breaks out without
            // submitting: start missing, end missing, start and end with exactly equal latitude
            // and longitude, then no time.
            if(startAddress==null){
                this.toast("起点地址不能为空");
                break;
            }
            if(endAddress==null){
                this.toast("终点地址不能为空");
                break;
            }
            if(startAddress.lat==endAddress.lat&&startAddress.lng==endAddress.lng){
                this.toast("起点地址和终点地址不能相同");
                break;
            }
            // The label text and an empty string both count as no time picked, so a time must be
            // chosen in the dialog before submitting.
            if(time.equals("希望发车时间")||StringUtils.isEmpty(time)){
                this.toast("发车时间不能为空");
                break;
            }
            
            CustomizationRequest request=new CustomizationRequest();
            request.getOnStation=startAddress.name;
            request.getOnLatitude=startAddress.lat;
            request.getOnLongitude=startAddress.lng;
            
            request.getOffStation=endAddress.name;
            request.getOffLatitude=endAddress.lat;
            request.getOffLongitude=endAddress.lng;
            request.time=time;
            
            this.commit(request);
            break;
        default:
            break;
        }
    }

    private void commit(CustomizationRequest request){
        // The progress bar shown here is hidden in the callback before the response is checked,
        // and the success dialog opens only when doResponseCode returns true for the result.
        this.displayProgressBar();
        this.gsonPostAsync(new IBasicAsyncTask() {
            
            @Override
            public void callback(Object result) {
                CustomizationActivity.this.hiddenProgressBar();
                if(doResponseCode(result)){
                    new SignUpSuccessDialog(CustomizationActivity.this).show();
                }
            }
        }, request, BaseResponse.class, UrlMgr.LOCALBUSORIGINATEROUTE);
    }
    
    
    
    
    private void showTimePickerDialog(){
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The dialog starts at the current hour and minute in 24-hour mode, and this activity
        // receives the pick through onTimeSet.
        new TimePickerDialog(this, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }
    
    /**
     * Sets both the tag that submission reads and the displayed name, and turns the text black;
     * any other request code is ignored.
     */
    public void onGetResult(AddressModel address,int requestCode){
        switch (requestCode) {
        case REQUEST_SEARCH_CITY_START_ADDRESS:
            tvStart.setTag(address);
            tvStart.setText(address.name);
            tvStart.setTextColor(this.getResources().getColor(R.color.black));
            break;
        case REQUEST_SEARCH_CITY_END_ADDRESS:
            tvEnd.setTag(address);
            tvEnd.setText(address.name);
            tvEnd.setTextColor(this.getResources().getColor(R.color.black));
            break;
        default:
            break;
        }
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with code RESULT_SEARCH_OK are used. The picked address is read from the
        // "Address" extra and routed by request code to the matching field.
        if(resultCode==RESULT_SEARCH_OK){
            switch (requestCode) {
            case REQUEST_SEARCH_CITY_START_ADDRESS:
                AddressModel address=(AddressModel) data.getSerializableExtra("Address");
                onGetResult(address, REQUEST_SEARCH_CITY_START_ADDRESS);
                break;
            case REQUEST_SEARCH_CITY_END_ADDRESS:
                AddressModel address2=(AddressModel) data.getSerializableExtra("Address");
                onGetResult(address2, REQUEST_SEARCH_CITY_END_ADDRESS);
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Pads hour and minute to two digits: 7 and 5 give "07:05", while 14 and 30 give "14:30".
        timeTv.setText((hourOfDay<10?("0"+hourOfDay):hourOfDay)+":"+(minute<10?("0"+minute):minute));
    }
}
