/*
 * Binds a list of TalsaRenPerson rows to inflated option-item views and turns a tap into shared
 * login state. The chosen row's type, nick, name, password and user id are copied into
 * TalsaRenLemonLoginCenterTwice's static fields, and then the handler gets what 1 with the nick in
 * the message bundle. The list is held by reference, so removing a deleted account here also
 * changes the caller's list, and notifyDataSetChanged redraws the drop-down. A delete first asks
 * for confirmation, then removes the user id from both account tables through the shared db, and
 * only then removes the row.
 */
package com.quavoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quavoto.dao.TalsaRenPerson;
import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.utils.TalsaRenRhelper;

import java.util.ArrayList;

/**
 * The rows of the second screen's drop-down: one per saved account, then "other account". Picking
 * a row makes it the account to log in; a saved account's row can be deleted.
 */
public class TalsaRenLemonOptionsAdapter extends BaseAdapter {
	private final Context context;
	private final Handler handler;
	private final ArrayList<TalsaRenPerson> list;

	public TalsaRenLemonOptionsAdapter(Context context, Handler handler, ArrayList<TalsaRenPerson> list) {
		this.context = context;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a delete removes an earlier row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they come, but the text, listeners and delete visibility
		// are set again on every call, so a reused view never keeps another row's handlers.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_options_item"), parent, false);
		}
		// Captured final for the listeners below; each call replaces them, so a recycled view
		// always acts on the account it shows now.
		final TalsaRenPerson person = list.get(position);
		TextView nick = (TextView) convertView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemon_options_nick"));
		Button delete = (Button) convertView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemon_options_delete"));
		nick.setText(person.getNick_name());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static fields are filled before the message is sent, so whatever reads them
				// after what 1 sees this row's account.
				TalsaRenLemonLoginCenterTwice.person_type = person.getType();
				TalsaRenLemonLoginCenterTwice.person_nick = person.getNick_name();
				TalsaRenLemonLoginCenterTwice.person_name = person.getName();
				TalsaRenLemonLoginCenterTwice.person_pwd = person.getPwd();
				TalsaRenLemonLoginCenterTwice.person_uid = person.getUser_id();
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putString("nick", person.getNick_name());
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		// "other account" is not a saved account, so it has nothing to delete
		delete.setVisibility("other".equals(person.getType()) ? View.GONE : View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(TalsaRenStaticParameter.NOTICE_LANAGE_14);
				builder.setPositiveButton(TalsaRenStaticParameter.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same user id is removed from both tables that Datastorage fills,
						// before the row leaves the shared list.
						TalsaRenStaticParameter.db.delete_lemonaccount(person.getUser_id());
						TalsaRenStaticParameter.db.delete_lemonaccountTwice(person.getUser_id());
						list.remove(person);
						notifyDataSetChanged();
					}
				});
				builder.setNegativeButton(TalsaRenStaticParameter.NOTICE_LANAGE_11, null);
				builder.show();
			}
		});
		return convertView;
	}
}
