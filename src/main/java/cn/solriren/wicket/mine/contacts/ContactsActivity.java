/*
 * Shows the user's saved contacts in a list and, depending on intent extras, works in one of three
 * modes: plain management (long-press reveals a delete button, tap opens the editor), multi-select
 * that returns the checked contacts as JSON through the OK button ("backOrder"), or single pick
 * that returns one contact ("backGetTicketPerson"). Contacts come from the shared CaontactModel
 * cache when it holds any, otherwise from ContactListService, which also fills that cache. The
 * local data list mirrors the cache in the same order, so a row position can be handed to
 * UpdateContactsActivity and used there as an index into the cache. After an edit,
 * CaontactModel.iscreate tells onResume to reload the list.
 */
package cn.solriren.wicket.mine.contacts;

import Service.request.ContactListRequest;
import Service.response.ContactListResponse;
import Service.response.ContactListResponse.ContactPersons;
import Service.service.ContactListService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ContactsActivity extends NActivity {

    private ListView mlist;
    /**
     * Rows shown by the adapter, kept in the same order as CaontactModel's contacts so that a row
     * position can index that cache.
     */
    private ArrayList<ContactListResponse.ContactPersons> data;
	private ContactsAdapter adapter;
	private boolean backOrder;
	private Button okBu;
	/**
	 * Contacts ticked in multi-select mode; serialised to JSON when OK is pressed.
	 */
	private List<ContactPersons> checkedData;
	/**
	 * Contacts passed in as "passengerData" JSON, which checkPassenger ticks in the list; stays
	 * null outside multi-select mode or when the extra is absent.
	 */
	private List<ContactPersons> passengerData;

	private boolean backGetTicketPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		setTitle("常用联系人");
		navigationBar.setRightIcon(0, 0, R.drawable.add_contact, 0);
		navigationBar.displayRightButton();
	}

	@Override
	protected void initComp() {
		// Both flags default to false, which gives plain management mode; if both are set, item
		// taps follow backOrder because it is tested first.
		backOrder = getIntent().getBooleanExtra("backOrder", false);
		backGetTicketPerson = getIntent().getBooleanExtra(
				"backGetTicketPerson", false);

		mlist = (ListView) findViewById(R.id.act_contacts_list);

		data = new ArrayList<ContactListResponse.ContactPersons>();
		checkedData = new ArrayList<ContactListResponse.ContactPersons>();
		adapter = new ContactsAdapter(this, data);
		mlist.setAdapter(adapter);
		
		okBu = (Button) findViewById(R.id.mine_contacts_ok);
		if (backOrder) {
			okBu.setVisibility(View.VISIBLE);
			adapter.setShowCheckBox(true);
			String passengerDataJson = getIntent().getStringExtra(
					"passengerData");
			if (passengerDataJson != null) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic type, so Gson builds a List
				// of ContactPersons rather than a list of untyped maps.
				Type type = new TypeToken<List<ContactPersons>>() {
				}.getType();
				passengerData = gson.fromJson(passengerDataJson, type);
			}
		}
	}

	@Override
	protected void initListener() {
		navigationBar.rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pushActivity(AddContactsActivity.class);
			}
		});
		mlist.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long-press deletion exists only in management mode; returning false leaves the
				// event unconsumed.
				if (backOrder || backGetTicketPerson) {
					return false;
				}
				adapter.delete(position);
				return true;
			}
		});
		mlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (backOrder) {
					// The row tap, not the checkbox, drives selection, so the box is toggled by
					// hand; the contact's checked flag is updated too so the adapter draws the
					// same state when the row is rebound.
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.mine_contacts_cb);
					if (checkBox != null) {
						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
							ContactPersons persons = data.get(position);
							persons.checked = false;
							checkedData.remove(persons);
						} else {
							checkBox.setChecked(true);
							ContactPersons persons = data.get(position);
							persons.checked = true;
							checkedData.add(persons);
						}
					}
				} else if(backGetTicketPerson){
					Intent intent = new Intent();
					ContactPersons persons = data.get(position);
					// putting the contact in the result Intent requires ContactPersons to be
					// Serializable or Parcelable; the caller receives result code 1.
					intent.putExtra("person", persons);
					ContactsActivity.this.setResult(1, intent);
					ContactsActivity.this.onBackPressed();
				}else{
					// A tap on the row currently showing its delete button only hides that button;
					// a tap on any other row opens the editor with that row's position.
					if (!adapter.cancelDelete(position)) {
						Intent i = new Intent(ContactsActivity.this,
								UpdateContactsActivity.class);
						i.putExtra("position", position);
						pushActivity(i);
					}
				}
			}
		});
		okBu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no contacts the button (relabelled in getContactList) opens the add screen
				// instead. A result is returned only when at least one contact exists, and it may be
				// "[]" if nothing is checked.
				if (data.size() > 0) {
					Intent intent = new Intent();
					Gson gson = new Gson();
					String json = gson.toJson(checkedData);
					intent.putExtra("checkedData", json);
					ContactsActivity.this.setResult(1,
							intent);
					ContactsActivity.this.onBackPressed();
				} else {
					pushActivity(AddContactsActivity.class);
				}
				
				
			}
		});
	}

	@Override
	protected void initData() {
		// An empty cache triggers a network load; otherwise the cached contacts are copied in the
		// same order and pre-selected passengers are ticked before display.
		if (CaontactModel.getInstance().contacts.size() == 0) {
			getContactList();
		} else {
			data.addAll(CaontactModel.getInstance().contacts);
			checkPassenger();
			adapter.setList(data);
		}
	}

	@Override
	protected void onResume() {
		// The edit screen sets iscreate after a successful save; clearing it here means only the
		// first resume after that save reloads from the cache.
		if (CaontactModel.getInstance().iscreate) {
			data.clear();
			data.addAll(CaontactModel.getInstance().contacts);
			adapter.setList(data);
			CaontactModel.getInstance().iscreate = false;
		}
		super.onResume();
	}

	private void getContactList() {
		ContactListRequest req = new ContactListRequest();
		req.sessionID = InformationModel.getInstance().sessionID;

		displayProgressBar();

		showLoadLayout();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				// A null result means no response at all; the failure layout's retry simply calls
				// this method again.
				if (result == null) {
					showLoadFailedLayout(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							getContactList();
						}
					});
				} else {
					ContactListResponse res = (ContactListResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						hiddenLoadLayout();
						data.clear();
						// With an empty list in multi-select mode the OK button is relabelled, and
						// because data stays empty its click handler opens the add screen instead.
						if(backOrder && res.contactPersons.size() == 0){
							okBu.setText("添加联系人");
						}
						if (isEmpty(res.contactPersons)) {
							toast("您当前还没有联系人,赶紧添加一个吧");
						} else {
							// The same response is appended to both the cache and data, which
							// keeps their orders identical.
							CaontactModel.getInstance().contacts
									.addAll(res.contactPersons);
							data.addAll(res.contactPersons);
							checkPassenger();
							adapter.setList(data);
						}
					} else {
						// Failure codes "4" and "1" get no retry layout here; any other failure
						// code offers one.
						if (!res.response.code.equals("4")&&!res.response.code.equals("1")) {
							showLoadFailedLayout(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									getContactList();
								}
							});
						}

					}
				}
			}
		}, req, new ContactListService());
	}

	/**
	 * 刚进来要是包含乘机人，把对应的乘机人改为选中状态
	 */
	protected void checkPassenger() {
		if (data != null) {
			for (ContactPersons person : data) {
				// Each row is reset first, so only contacts whose contactPersonID matches an entry
				// in passengerData end up ticked and added to checkedData.
				person.checked = false;
				if (passengerData != null) {
					for (ContactPersons p : passengerData) {
						if (person.contactPersonID.equals(p.contactPersonID)) {
							person.checked = true;
							checkedData.add(person);
						}
					}
				}
			}
		}
	}
}
