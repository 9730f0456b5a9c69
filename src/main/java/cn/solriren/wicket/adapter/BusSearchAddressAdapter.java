/*
 * Lists AddressModel entries, showing each entry's name and address. At most one row shows its OK
 * button, chosen by setItemOkVisible; the other rows keep the button INVISIBLE, so the layout
 * space stays reserved. Tapping the visible button hands that row's address to onClickOk, which
 * requires the Context to be a SearchAddressActivity. setData only swaps the list, so the caller
 * has to trigger a refresh afterward.
 */
package cn.solriren.wicket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.citybus.SearchAddressActivity;
import cn.solriren.wicket.model.AddressModel;

import java.util.List;

public class BusSearchAddressAdapter extends BaseAdapter {
	
	Context context;
	List<AddressModel> addressList ;
	/**
	 * A value of -1 means no row shows its OK button, because no position matches it.
	 */
	private int visibleOkItem = -1;
	
	public BusSearchAddressAdapter(Context context,List<AddressModel> addressList){
		this.context = context;
		this.addressList = addressList;
	}
	public void setData(List<AddressModel> addressList){
		this.addressList = addressList;
	}
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null){
			contentView = View.inflate(context, R.layout.list_bus_address, null);
		}
		TextView tvName = (TextView)contentView.findViewById(R.id.list_bus_address_name_tv);
		TextView tvAddress = (TextView)contentView.findViewById(R.id.list_bus_address_tv);
		Button buOk = (Button)contentView.findViewById(R.id.list_bus_address_ok_bu);
		
		// Both branches are set because a recycled row may still carry the visible button from
		// another position.
		if(position == visibleOkItem){
			buOk.setVisibility(View.VISIBLE);
		}else{
			buOk.setVisibility(View.INVISIBLE);
		}
		final AddressModel addressModel = addressList.get(position);
		tvName.setText(addressModel.name);
		tvAddress.setText(addressModel.address);
		
		// The listener is reattached on every bind so that a recycled row reports its current
		// address rather than the one it was first bound to.
		buOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SearchAddressActivity)context).onClickOk(addressModel);
			}
		});
		
		return contentView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}
	/**
	 * The full refresh rebinds every row, which hides the button on the previously chosen row.
	 */
	public void setItemOkVisible(int position) {
		visibleOkItem = position;
		notifyDataSetChanged();
	}
}
