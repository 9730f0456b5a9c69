/*
 * Form for adding a contact person with a name, a phone number and an optional ID card number,
 * typed in or filled from the device address book. Tapping the holder image opens the system
 * contact picker, and onActivityResult copies the chosen contact's name and first phone number
 * into the form. The right navigation button validates the form and sends it with
 * UpdateContactService. On success the returned contact is inserted at the front of the shared
 * CaontactModel list, iscreate is set, and the screen closes.
 */
package cn.solriren.wicket.mine.contacts;

import Service.request.UpdateContactRequest;
import Service.response.ContactListResponse;
import Service.response.UpdateContactResponse;
import Service.service.UpdateContactService;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;

public class AddContactsActivity extends NActivity {

	private EditText mName;
	private EditText mPhonenum;
	private ImageView mHolder;
	private EditText mEid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_addcontacts);
		this.setTitle("新增联系人");
		this.navigationBar.setTextRightButton("保存");
	}

	@Override
	protected void initComp() {
		this.mName = (EditText) this.findViewById(R.id.act_addcontacts_name);
		this.mPhonenum = (EditText) this.findViewById(R.id.act_addcontacts_phonenum);
		this.mHolder = (ImageView) this.findViewById(R.id.act_addcontacts_holder);
		this.mEid = (EditText) this.findViewById(R.id.act_addcontacts_eid);
	}

	@Override
	protected void initListener() {
		this.navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddContactsActivity.this.addContact();
			}
		});
		
		this.mHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1012 ties this pick to the check in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
          		AddContactsActivity.this.startActivityForResult(intent, 1012);
			}
		});
	}

	@Override
	protected void initData() {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 
        // Handles only the picker result; a cancelled pick or any other request code is ignored.
        if(requestCode==1012 && resultCode==RESULT_OK){ 
          Uri uri = data.getData(); 
          ContentResolver cr = this.getContentResolver(); 
          Cursor cursor = cr.query(uri, null, null, null, null);
          // Reads the picked contact's display name and _ID. The _ID keys the second query against
          // the phone data table.
          if (cursor.moveToFirst()) { 
        	  //取得联系人名字
        	  int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
        	  this.mName.setText(cursor.getString(nameFieldColumnIndex));
        	  //取得电话号码
        	  String contactId=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        	  Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
        			  ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null); 
        	  // Only the first phone row is used; with no phone row, the phone field keeps its
        	  // current text.
        	  if (phoneCursor.moveToFirst()) { 
        		  String phonenum = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        		  // Strip spaces and hyphens so a number like 123-456 7890 becomes 1234567890
        		  // before it reaches isPhoneNum.
        		  phonenum = phonenum.replaceAll(" ", "");
        		  phonenum = phonenum.replaceAll("-", "");
        		  this.mPhonenum.setText(phonenum);
        	  } 
        	  // Both cursors are closed once the fields are copied.
        	  phoneCursor.close();
          } 
          cursor.close();
        } 
	}
	
	private void addContact(){
		String name = this.mName.getText().toString();
		String phone = this.mPhonenum.getText().toString();
		// Checks run in order and stop at the first failure: empty name, then phone format, then
		// ID card. An empty ID card is accepted; a non-empty one must pass ValidateIDCard.
		if ("".equals(name)){
			this.toast("联系人姓名不能为空");
		}else if (!this.isPhoneNum(phone)){
			this.toast("请输入正确的手机号");
		}else {
			String idcard = this.mEid.getText().toString();
			if (idcard.equals("") || (!idcard.equals("") && ValidateIDCard.IDCardValidate(idcard))){
				UpdateContactRequest req = new UpdateContactRequest();
				req.sessionID = InformationModel.getInstance().sessionID;
				req.IDCardNo = this.mEid.getText().toString();
				req.name = name;
				req.phoneNumber = phone;
				this.displayProgressBar();
				this.async(new IBasicAsyncTask(){

					@Override
					public void callback(Object result) {
						AddContactsActivity.this.hiddenProgressBar();
						// A null result means no response arrived. Otherwise isHttpSuccess checks
						// the server code and message before the contact is kept.
						if (result == null){
							AddContactsActivity.this.toast("无法连接服务器");
						}else{
							UpdateContactResponse res = (UpdateContactResponse)result;
							if (AddContactsActivity.this.isHttpSuccess(res.response.code, res.response.message)){
								// Copies the server's returned contact, including its assigned
								// contactPersonID, into a list entry and puts it first. iscreate
								// records that the shared list was changed.
								ContactListResponse.ContactPersons contact = new ContactListResponse().newContactPersons();
								contact.contactPersonID = res.contactPerson.contactPersonID;
								contact.IDCardNo = res.contactPerson.IDCardNo;
								contact.name = res.contactPerson.name;
								contact.phoneNumber = res.contactPerson.phoneNumber;
								CaontactModel.getInstance().contacts.add(0, contact);
								CaontactModel.getInstance().iscreate = true;
								AddContactsActivity.this.popActivity();
							}
						}
					}
				
				}, req, new UpdateContactService());
			}else {
				this.toast("身份证号码格式不对");
			}
		}
	}

}
