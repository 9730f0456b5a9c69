/*
 * Drives the frequent-contacts screens end to end against the server: the list reached from the
 * home screen's mine tab, the add form filled by hand or from a phone-book pick, the edit form and
 * long-press delete. PhoneBook answers the app's contact-provider queries once phoneBook has
 * registered it before each test. Each test checks the screens through their texts and toasts, and
 * checks what was really saved through kept(), which asks the server for the contact list. The
 * tests share the static InformationModel and CaontactModel, so the session and the held contact
 * list are set or cleared where a step depends on them.
 */
package cn.solriren.wicket.mine.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import Service.request.ContactListRequest;
import Service.request.DeleteContactRequest;
import Service.response.ContactListResponse;
import Service.response.ContactListResponse.ContactPersons;
import Service.service.ContactListService;
import Service.service.DeleteContactService;
import cn.solriren.wicket.AppTest;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.HomeActivity;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoddingActivity;
import cn.solriren.wicket.home.LoginActivity;

/** 常用联系人: the list, adding (by hand or from the phone book), editing and deleting, kept by the server. */
public class ContactsTest extends AppTest {

	/** The phone book the picker reads: contact 7 with a number written with a dash and spaces. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Rows of id, display name and number. Contact 7's number carries a dash and spaces, so a
		 * form showing 13800138001 proves the picked number is stripped; contact 8's number is
		 * already plain.
		 */
		private static final String[][] PEOPLE = { { "7", "李四", "138-0013 8001" }, { "8", "王五", "13900139002" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers two kinds of query with one column pair each, ignoring projection, selection
		 * text and sort order. For the phone URI the contact id is the first selection argument
		 * and the row gives id and number; for any other URI the id is the URI's last segment and
		 * the row gives id and name. E.g. a contacts URI ending in /7 yields (7, 李四), and a phone
		 * query with argument 7 yields (7, 138-0013 8001). A phone query must carry at least one
		 * selection argument, and an unknown id yields an empty cursor.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			boolean phones = uri.equals(Phone.CONTENT_URI);
			MatrixCursor c = new MatrixCursor(phones ? new String[] { Phone.CONTACT_ID, Phone.NUMBER }
					: new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			String id = phones ? args[0] : uri.getLastPathSegment();
			for (String[] p : PEOPLE) {
				if (p[0].equals(id)) {
					c.addRow(new Object[] { p[0], phones ? p[2] : p[1] });
				}
			}
			return c;
		}

		/**
		 * Only queries are served; type, insert, delete and update report nothing found or
		 * changed.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Runs before each test, so the contacts authority resolves to PhoneBook for both tests that
	 * pick from the phone book.
	 */
	@Before
	public void phoneBook() {
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void contactIsAddedFromThePhoneBookEditedAndDeleted() {
		login();
		LoddingActivity lodding = open(LoddingActivity.class);
		waitFor(lodding::isFinishing);
		HomeActivity home = next(lodding, HomeActivity.class);
		home.findViewById(R.id.mine_rb).performClick();
		idle();
		click(home, R.id.act_mine_contacts);
		// Kept as a controller, not just the activity, so the list can be paused and resumed after
		// each form closes; the row checks that follow rely on that resume to show the saved
		// change.
		ActivityController<ContactsActivity> list = follow(home, ContactsActivity.class);
		ContactsActivity contacts = list.get();
		// The account starts with no contacts, so the empty-list toast comes first.
		waitForToast("您当前还没有联系人,赶紧添加一个吧");
		assertEquals("常用联系人", text(contacts, R.id.activity_frame_title_text));

		click(contacts, R.id.activity_frame_title_btn_right);
		AddContactsActivity add = next(contacts, AddContactsActivity.class);
		click(add, R.id.act_addcontacts_holder);
		// The holder tap must start a pick for a result; its intent is passed back as the request
		// when the result is delivered.
		IntentForResult pick = Shadows.shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answers the pick with contact 7's URI; the form then has to query PhoneBook for the name
		// and the number.
		Shadows.shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("李四", text(add, R.id.act_addcontacts_name));
		assertEquals("13800138001", text(add, R.id.act_addcontacts_phonenum));
		// An ID number ending in X, which the form accepts.
		type(add, R.id.act_addcontacts_eid, "11010519491231002X");
		click(add, R.id.activity_frame_title_btn_right);
		waitFor(add::isFinishing);
		list.pause().resume();
		assertEquals("李四", row(contacts, 0, R.id.adapter_contacts_textview));
		assertEquals("11010519491231002X", row(contacts, 0, R.id.adapter_contacts_eid));
		// The server holds the stripped number, not the one the phone book gave.
		assertEquals("李四 13800138001 11010519491231002X", kept());

		// The same ListView is used for the rest of the test; pausing and resuming the controller
		// keeps the same activity, so the reference stays valid.
		ListView lv = (ListView) contacts.findViewById(R.id.act_contacts_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		UpdateContactsActivity edit = next(contacts, UpdateContactsActivity.class);
		assertEquals("编辑联系人", text(edit, R.id.activity_frame_title_text));
		assertEquals("13800138001", text(edit, R.id.act_update_contacts_phonenum));
		type(edit, R.id.act_update_contacts_name, "李四光");
		click(edit, R.id.activity_frame_title_btn_right);
		waitFor(edit::isFinishing);
		list.pause().resume();
		assertEquals("李四光", row(contacts, 0, R.id.adapter_contacts_textview));
		assertEquals("李四光 13800138001 11010519491231002X", kept());

		click(contacts, R.id.activity_frame_title_btn_right);
		add = next(contacts, AddContactsActivity.class);
		save(add, "赵六", "13800138002", "", null);
		waitFor(add::isFinishing);
		list.pause().resume();
		// The newly added contact comes first, so 李四光 moves to row 1.
		assertEquals("赵六", row(contacts, 0, R.id.adapter_contacts_textview));
		// Long-pressing row 1 must reveal the delete button on that row only; populateItems
		// rebuilds the rows so the new visibility can be read.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
		Shadows.shadowOf(lv).populateItems();
		View delete = lv.getChildAt(1).findViewById(R.id.adapter_contacts_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.adapter_contacts_delete).getVisibility());
		assertTrue(delete.performClick());
		// Deletion goes through the server, so the test waits until the adapter holds a single
		// row, the remaining 赵六.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("赵六", row(contacts, 0, R.id.adapter_contacts_textview));
		// An empty ID leaves a trailing space: name, space, number, space, nothing.
		assertEquals("赵六 13800138002 ", kept());
	}

	@Test
	public void formsRefuseAWrongNamePhoneOrIdCard() {
		login();
		AddContactsActivity add = open(AddContactsActivity.class);
		// Each refused save must show its toast and leave the form open: an empty name, a 10-digit
		// phone, an 18-character ID that differs from a valid one only in its last character, so
		// the check goes beyond length, and a 13-character ID.
		save(add, "", "13800138001", "", "联系人姓名不能为空");
		save(add, "赵六", "1380013800", "", "请输入正确的手机号");
		save(add, "赵六", "13800138001", "110105194912310021", "身份证号码格式不对");
		save(add, "赵六", "13800138001", "1101051949123", "身份证号码格式不对");
		assertFalse(add.isFinishing());
		// None of the refused saves reached the server.
		assertEquals("", kept());

		save(add, "赵六", "13800138001", "", null);
		waitFor(add::isFinishing);
		assertEquals("赵六 13800138001 ", kept());

		// Opened directly with position 0, the edit form must show the contact just saved.
		UpdateContactsActivity edit = open(UpdateContactsActivity.class, new Intent().putExtra("position", 0));
		assertEquals("赵六", text(edit, R.id.act_update_contacts_name));
		type(edit, R.id.act_update_contacts_name, "");
		click(edit, R.id.activity_frame_title_btn_right);
		assertEquals("联系人姓名不能为空", toast());
		type(edit, R.id.act_update_contacts_name, "赵六");
		// Eleven digits but starting with 2, so the edit form refuses it.
		type(edit, R.id.act_update_contacts_phonenum, "23800138001");
		click(edit, R.id.activity_frame_title_btn_right);
		assertEquals("请输入真确的手机号", toast());
		click(edit, R.id.act_update_contacts_holder);
		IntentForResult pick = Shadows.shadowOf(edit).getNextStartedActivityForResult();
		// A cancelled pick with no data must leave the typed number in place.
		Shadows.shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("23800138001", text(edit, R.id.act_update_contacts_phonenum));
		// A completed pick of contact 8 replaces both name and number, but only on screen: the
		// form stays open and the server still holds 赵六.
		Shadows.shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
		assertEquals("王五", text(edit, R.id.act_update_contacts_name));
		assertEquals("13900139002", text(edit, R.id.act_update_contacts_phonenum));
		assertFalse(edit.isFinishing());
		assertEquals("赵六 13800138001 ", kept());
	}

	@Test
	public void aContactGoneFromTheServerOrALostSession() throws Exception {
		login();
		AddContactsActivity add = open(AddContactsActivity.class);
		save(add, "赵六", "13800138001", "", null);
		waitFor(add::isFinishing);

		// Deleted meanwhile on another device: the server refuses the edit and the form stays open.
		DeleteContactRequest del = new DeleteContactRequest();
		// The delete uses the app's own session and the ID of the contact the app holds at index
		// 0, so the app's copy still lists the contact and the edit form opens on it.
		del.sessionID = InformationModel.getInstance().sessionID;
		del.contactPersonID = CaontactModel.getInstance().contacts.get(0).contactPersonID;
		call(del, new DeleteContactService());
		UpdateContactsActivity edit = open(UpdateContactsActivity.class, new Intent().putExtra("position", 0));
		click(edit, R.id.activity_frame_title_btn_right);
		waitForToast("联系人不存在");
		assertFalse(edit.isFinishing());

		// A lost session sends the user to log in again, from the form and from the list.
		InformationModel.getInstance().sessionID = "expired";
		AddContactsActivity again = open(AddContactsActivity.class);
		save(again, "赵六", "13800138001", "", null);
		// The login start follows the save's reply, so the test waits for any start before reading
		// it.
		waitFor(() -> Shadows.shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), started(again));
		assertFalse(InformationModel.getInstance().isLogin);
		assertFalse(again.isFinishing());

		// Clears the contact model's held list and its iscreate flag so the list screen opens
		// without the contacts saved above.
		CaontactModel.getInstance().iscreate = false;
		CaontactModel.getInstance().contacts.clear();
		InformationModel.getInstance().sessionID = "expired";
		ContactsActivity contacts = open(ContactsActivity.class);
		waitFor(() -> Shadows.shadowOf(contacts).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), started(contacts));
		// A lost session leads to login, not to the screen's load-failed layout.
		assertEquals(View.GONE, contacts.findViewById(R.id.http_load_failed_layout).getVisibility());
	}

	/**
	 * Takes the next started intent off the queue, so each started screen is read once.
	 */
	private static String started(Activity from) {
		return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Fills all three fields, blanks included, so values typed by an earlier call on the same form
	 * never carry over. With a toast, the save must be refused with that message; with null
	 * nothing is checked, and the caller waits for the form to finish.
	 */
	private static void save(AddContactsActivity add, String name, String phone, String id, String toast) {
		type(add, R.id.act_addcontacts_name, name);
		type(add, R.id.act_addcontacts_phonenum, phone);
		type(add, R.id.act_addcontacts_eid, id);
		click(add, R.id.activity_frame_title_btn_right);
		if (toast != null) {
			assertEquals(toast, toast());
		}
	}

	/**
	 * populateItems makes the ListView build its child views, without which getChildAt has no row
	 * to return in the test.
	 */
	private static String row(ContactsActivity a, int i, int id) {
		ListView lv = (ListView) a.findViewById(R.id.act_contacts_list);
		Shadows.shadowOf(lv).populateItems();
		return text(lv.getChildAt(i), id);
	}

	/** The user's contacts as the server lists them: "name phone ID" joined by ", ". */
	private static String kept() {
		ContactListRequest req = new ContactListRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		List<ContactPersons> list = ((ContactListResponse) call(req, new ContactListService())).contactPersons;
		StringBuilder sb = new StringBuilder();
		for (ContactPersons p : list) {
			// The separator goes only before the second and later entries; an empty list gives the
			// empty string, as the form test checks before any save.
			sb.append(sb.length() > 0 ? ", " : "").append(p.name + " " + p.phoneNumber + " " + p.IDCardNo);
		}
		return sb.toString();
	}

	/**
	 * Asserts that the previous screen started class c, builds the activity from that very intent
	 * so its extras arrive, and returns the controller so the caller can pause and resume it.
	 */
	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> c) {
		Intent i = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
		idle();
		return controller;
	}
}
