/*
 * Shows the contact list in a full-screen popup and opens a send dialog for the tapped contact.
 * The constructor inflates the list layout, sizes the popup and registers this object as a
 * contacts listener, so later onRefresh calls replace the adapter's list. The adapter starts from
 * the contacts the web WX platform already holds. An item tap passes a phone-call check, an 800 ms
 * repeat guard, a network check and a foreground check before the contact reaches SenderDialog.
 * initView returns null, so the popup is the only thing this class displays.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class ChildContactsView extends AbsChildView implements MessageListenerManager.OnContactsListener,
		AdapterView.OnItemClickListener {
	private Context mContext;
	private ContactsAdapter mContactsAdapter = null;
	private ListView mContactsListView = null;
	private PopupWindow mPopupWindow = null;
	/**
	 * Starts at -1 so the first tap always passes the 800 ms check.
	 */
	private long mLastClickTimestamp = -1;

	public ChildContactsView(Context context) {
		mContext = context;
		mContactsAdapter = new ContactsAdapter(context);
		
		final View v = ((MainActivity) mContext).getLayoutInflater().inflate(R.layout.layout_contacts_list_view, null);
		mContactsListView = (ListView) v.findViewById(R.id.list_contact);
		View dismissView = v.findViewById(R.id.transparentView);
		Button dismiss = (Button) v.findViewById(R.id.action_contactlist_dismiss);
		mContactsListView.setAdapter(mContactsAdapter);
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The width is the screen width plus the navigation bar height, and the height is the full
		// screen height. For example, 1280 plus a 48-pixel bar gives a width of 1328.
		mPopupWindow = new PopupWindow(v, dm.widthPixels + CommonUtil.getNavigationBarHeight(mContext), dm.heightPixels);
		// On older platform versions, PopupWindow dismisses on outside touches only when it has a
		// background drawable. A fully transparent color keeps that background invisible.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		// From here on, onRefresh receives contact updates for this view.
		PlatformManager.getInstance(context).getMessageListenerManager()
				.addContactsListener(6, this);

		dismissView.setOnClickListener(onClickListener);
		dismiss.setOnClickListener(onClickListener);
		mContactsListView.setOnItemClickListener(this);
	}

	public void show(View view) {
		// Nothing happens while the popup is already visible, so repeated calls do not stack
		// popups.
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);
		}
	}

	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onRefresh(List<ContactInfo> friends) {
		// A null list is ignored here, and the adapter also ignores an empty one.
		if (friends != null) {
			mContactsAdapter.refresh(friends);
		}
	}

	public void clearContactList() {
		if (mContactsAdapter != null) {
			mContactsAdapter.clearAll();
		}
	}

	/**
	 * The transparent area and the dismiss button both close the popup.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.transparentView:
			case R.id.action_contactlist_dismiss:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View initView() {
		return null;
	}

	@Override
	public void loadingPageData() {

	}

	@Override
	public void destroy() {

	}

	public class ContactsAdapter extends BaseAdapter {
		/**
		 * Holds this adapter's own list; refresh and clearAll change it and then notify the
		 * ListView.
		 */
		List<ContactInfo> mWXContacts = null;
		Context mContext;

		public ContactsAdapter(Context context) {
			mContext = context;
			mWXContacts = new ArrayList<ContactInfo>();
			List<ContactInfo> contactList = PlatformManager.getInstance(mContext).getWebWXPlatform().getContacts();
			if (contactList != null && contactList.size() > 0) {
				mWXContacts.addAll(contactList);
			}
		}

		public void refresh(List<ContactInfo> wxFriends) {
			// A null or empty list keeps the current contacts, so only clearAll can empty the
			// view.
			if (wxFriends == null || wxFriends.isEmpty()) {
				return;
			}
			mWXContacts.clear();
			mWXContacts.addAll(wxFriends);
			notifyDataSetChanged();
		}

		public void clearAll() {
			if (mWXContacts != null) {
				mWXContacts.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mWXContacts.size();
		}

		@Override
		public ContactInfo getItem(int position) {
			return mWXContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the ID, so a row's ID changes when refresh reorders the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ContactInfo fr = getItem(position);
			// Recycled rows already carry a ContentViewHolder tag from createView, so only new
			// rows are inflated.
			if (convertView == null) {
				convertView = createView(parent);
			}
			bindView(position, convertView, fr);
			return convertView;
		}

		private View createView(ViewGroup parent) {
			ContentViewHolder holder = new ContentViewHolder();
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_contact_list, parent, false);
			holder.avatar = (CircularImageV2) v.findViewById(R.id.avatar_contact);
			holder.name = (TextView) v.findViewById(R.id.name_contact);
			v.setTag(holder);
			return v;
		}

		class ContentViewHolder {
			CircularImageV2 avatar;
			TextView name;
		}

		private void bindView(int position, View convertView, ContactInfo fr) {
			if (fr == null) {
				return;
			}
			ContentViewHolder h = (ContentViewHolder) convertView.getTag();
			// The nickname is shortened by StringUtil.subStringByBytes with a limit of 20.
			String nickName = StringUtil.subStringByBytes(fr.getNickName(), 20);
			// An empty result clears the text, so a recycled row does not show the previous
			// contact's name.
			if (TextUtils.isEmpty(nickName)) {
				h.name.setText("");
			} else {
				h.name.setText(nickName);
			}
			// The default image id is set before the URL on every bind.
			h.avatar.setDefaultImageResId(R.drawable.iv_user_login);
			h.avatar.setImageUrl(fr.getHeadImgUrl());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// During a phone call, taps are ignored and do not update the timestamp.
		if (CommonUtil.isTelPhoneState(mContext)){
			return;
		}
		
		// Taps within 800 ms of the last accepted tap are dropped. With taps at 1000, 1500 and
		// 1900 ms, the first and third are accepted. The timestamp is updated before the network
		// and foreground checks, so a tap those checks reject still starts a new window.
		if (System.currentTimeMillis() - mLastClickTimestamp > 800) {
			mLastClickTimestamp = System.currentTimeMillis();

			if (!CommonUtil.isNetworkAvailable(mContext)) {
				PopDialogManager.getInstance(mContext).addDialogID(2);
				return;
			}

			// When isConnectCar is set, sending requires isCarLifeForeground to be true; otherwise
			// a short toast is shown.
			if (Configs.isConnectCar && !((MainActivity) mContext).isCarLifeForeground()) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.message_send_unavailable), Toast.LENGTH_SHORT).show();
				return;
			}

			ContactInfo user = (ContactInfo) mContactsListView.getItemAtPosition(position);
			// A null item queues dialog ID 21 instead of opening the sender.
			if (user == null) {
				PopDialogManager.getInstance(mContext).addDialogID(21);
			} else {
				SenderDialog.getInstance(mContext).showFullScreen(user);
			}
		}
	}
}
