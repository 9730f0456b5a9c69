/*
 * Edits one cached contact: the "position" extra picks an entry from CaontactModel's contacts, and
 * its fields fill the three text boxes. Tapping the holder image opens the device contact picker,
 * and the chosen contact's display name and first phone number overwrite the name and phone boxes.
 * Saving checks the name and phone, sends UpdateContactService a request with the edited fields,
 * and on success copies the server's values into the cached contact. It then sets iscreate so
 * ContactsActivity reloads its list when it resumes, and closes.
 */
package cn.solriren.wicket.mine.contacts;

import Service.request.UpdateContactRequest;
import Service.response.ContactListResponse.ContactPersons;
import Service.response.UpdateContactResponse;
import Service.service.UpdateContactService;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;

public class UpdateContactsActivity extends NActivity {

	private ContactPersons contact;
	private EditText mName;
	private EditText mPhonenum;
	private EditText mEid;
	private ImageView mholder;
	/**
	 * Index into CaontactModel's contacts; -1 when the extra is absent, in which case the boxes
	 * stay empty and contact stays null.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatecontacts);
		setTitle("编辑联系人");
		navigationBar.setTextRightButton("保存");
		
	}

	@Override
	protected void initComp() {
		mName = (EditText) findViewById(R.id.act_update_contacts_name);
		mPhonenum = (EditText) findViewById(R.id.act_update_contacts_phonenum);
		mEid = (EditText) findViewById(R.id.act_update_contacts_eid);
		mholder = (ImageView) findViewById(R.id.act_update_contacts_holder);
	}

	@Override
	protected void initListener() {
		navigationBar.rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateContact();
			}
		});
		mholder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// 1012 identifies this request in onActivityResult, which handles only a RESULT_OK
				// result carrying that code.
				startActivityForResult(intent, 1012);
			}
		});
	}

	@Override
	protected void initData() {
		position = getIntent().getIntExtra("position", -1);
		if (position != -1) {
			contact = CaontactModel.getInstance().contacts.get(position);
			mName.setText(contact.name);
			mPhonenum.setText(contact.phoneNumber);
			mEid.setText(contact.IDCardNo);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1012 && resultCode == RESULT_OK) {
			Uri uri = data.getData();

			ContentResolver cr = this.getContentResolver();
			// The picked URI points at a single contact row, so its first row supplies both the
			// display name and the contact _ID.
			Cursor cursor = cr.query(uri, null, null, null, null);
			if (cursor.moveToFirst()) {
				// 取得联系人姓名
				int nameFieldColumnIndex = cursor
						.getColumnIndex(PhoneLookup.DISPLAY_NAME);
				mName.setText(cursor.getString(nameFieldColumnIndex));
				// 取得电话号码
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				// Phone numbers are held in a separate table keyed by CONTACT_ID; only the first
				// number found is used, and the phone box is left unchanged if the contact has
				// none.
				Cursor phoneCursor = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
						new String[] { contactId }, null);
				if (phoneCursor.moveToFirst()) {
					mPhonenum.setText(phoneCursor.getString(phoneCursor
							.getColumnIndex(Phone.NUMBER)));
				}
				phoneCursor.close();
			}
			cursor.close(); // 关闭游标
		}

	}

	private void updateContact() {
		String name = mName.getText().toString();
		String phone = mPhonenum.getText().toString();
		// Only name and phone are checked: a name made of spaces passes because only the exact
		// empty string is rejected, and the ID card number is sent without any check.
		if ("".equals(name)) {
			toast("联系人姓名不能为空");
		} else if (!isPhoneNum(phone)) {
			toast("请输入真确的手机号");
		} else {
			UpdateContactRequest req = new UpdateContactRequest();
			req.sessionID = InformationModel.getInstance().sessionID;
			req.contactPersonID = contact.contactPersonID;
			req.IDCardNo = mEid.getText().toString();
			req.name = name;
			req.phoneNumber = phone;

			displayProgressBar();
			async(new IBasicAsyncTask() {
				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					if (result == null) {
						toast("无法连接服务器");
					} else {
						UpdateContactResponse res = (UpdateContactResponse) result;
						if (isHttpSuccess(res.response.code,
								res.response.message)) {

							// The values come from the server's response rather than from the text
							// boxes, so the cache holds what the server stored.
							contact.contactPersonID = res.contactPerson.contactPersonID;
							contact.IDCardNo = res.contactPerson.IDCardNo;
							contact.name = res.contactPerson.name;
							contact.phoneNumber = res.contactPerson.phoneNumber;
							// contact was taken from this slot, so this stores the same object
							// back at the same position.
							CaontactModel.getInstance().contacts.set(position,
									contact);
							// iscreate makes ContactsActivity.onResume copy the updated cache into
							// its list.
							CaontactModel.getInstance().iscreate = true;
							popActivity();
						}
					}
				}
			}, req, new UpdateContactService());
		}
	}

}
