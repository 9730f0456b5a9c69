/*
 * Binds ContactPersons to list rows and tracks a single pending-delete row: delete marks a
 * position so that row shows a delete button, cancelDelete clears the mark when the same row is
 * tapped, and pressing the button sends DeleteContactService a request for that contact. On
 * success the entry is removed by index from both the adapter's list and CaontactModel's contacts,
 * so both must hold the same contacts in the same order. When showCheckBox is on, each row shows a
 * checkbox reflecting the contact's checked flag in place of the contact image.
 */
package cn.solriren.wicket.mine.contacts;

import Service.request.DeleteContactRequest;
import Service.response.ContactListResponse.ContactPersons;
import Service.response.DeleteContactResponse;
import Service.service.DeleteContactService;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;

import java.util.List;

@SuppressWarnings("unchecked")
public class ContactsAdapter extends BasicAdapter {
	/**
	 * Index of the row showing its delete button; -1 means no row shows it.
	 */
	private int deletePosition = -1;
	private boolean showCheckBox = false;

	public ContactsAdapter(Context context, List<?> list) {
		super(context, list);
	}

	public void setShowCheckBox(boolean show) {
		showCheckBox = show;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		HolderView holder;
		// Views are inflated once and their child views cached in a HolderView tag; recycled views
		// reuse that holder instead of looking the children up again.
		if (v == null) {
			v = mInflater.inflate(R.layout.adapter_contacts, null);
			holder = new HolderView();
			holder.name = (TextView) v
					.findViewById(R.id.adapter_contacts_textview);
			holder.phonenum = (TextView) v
					.findViewById(R.id.adapter_contacts_phonenum);
			holder.eid = (TextView) v.findViewById(R.id.adapter_contacts_eid);
			holder.delete = (Button) v
					.findViewById(R.id.adapter_contacts_delete);
			v.setTag(holder);
		} else {
			holder = (HolderView) v.getTag();
		}

		ContactPersons contact = (ContactPersons) list.get(position);
		holder.name.setText(contact.name);
		holder.phonenum.setText(contact.phoneNumber);
		holder.eid.setText(contact.IDCardNo);

		if (deletePosition == position) {
			holder.delete.setVisibility(View.VISIBLE);
			// Only the marked row gets a listener, and deleteContact reads deletePosition when
			// pressed, so the request targets whichever row is marked at that moment.
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					deleteContact();
				}
			});
		} else {
			holder.delete.setVisibility(View.INVISIBLE);
		}

		if (showCheckBox) {
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.mine_contacts_cb);
			ImageView contactImage = (ImageView) v.findViewById(R.id.mine_contacts_iv);

			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(contact.checked);
			contactImage.setVisibility(View.GONE);
		}

		return v;
	}

	public void delete(int position) {
		deletePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Returns true only when the tapped position is the marked one, letting the caller treat that
	 * tap as dismissing the button rather than opening the row.
	 */
	public boolean cancelDelete(int position) {
		if (deletePosition == position) {
			deletePosition = -1;
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	private void deleteContact() {
		DeleteContactRequest req = new DeleteContactRequest();
		req.contactPersonID = ((ContactPersons) list.get(deletePosition)).contactPersonID;
		req.sessionID = InformationModel.getInstance().sessionID;
		((NActivity) cxt).displayProgressBar();
		((NActivity) cxt).async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				((NActivity) cxt).hiddenProgressBar();
				if (result == null) {
					((NActivity) cxt).toast("无法连接服务器");
				} else {
					DeleteContactResponse res = (DeleteContactResponse) result;
					if (((NActivity) cxt).isHttpSuccess(res.response.code,
							res.response.message)) {
						// deletePosition is read again when the response arrives, then reset to -1
						// so no row shows the delete button after the redraw.
						list.remove(deletePosition);
						CaontactModel.getInstance().contacts
								.remove(deletePosition);
						deletePosition = -1;
						notifyDataSetChanged();
					}
				}

			}
		}, req, new DeleteContactService());
	}

	public class HolderView {
		private TextView name, phonenum, eid;
		private Button delete;
	}
}
