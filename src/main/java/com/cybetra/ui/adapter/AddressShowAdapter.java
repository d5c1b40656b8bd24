package com.cybetra.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.model.Address;
import com.cybetra.ui.activity.AddressSetAct;

import java.util.ArrayList;
import java.util.List;

public class AddressShowAdapter extends BaseAdapter {

	/**
	 * Pick-mode value; initData treats it like mode 0 and hides the box, so only tap handling
	 * differs.
	 */
	private int CHECKStyle = 255;
	private int style = 0;

	private Context mContext;
	/**
	 * Ids of the addresses ticked in mode 1, kept outside the rows so ticks survive scrolling and
	 * view reuse.
	 */
	private List<String> mDelID;
	protected List<Address> mList;
	private OnSelect mSelectListener;
	LayoutInflater inflater;
	private OnListener listener;

	public class Holder {
		public CheckBox mCbx;
		public TextView mNameTv, mPhoneTv, mAddressTv;
		public RelativeLayout mLayout;
	}

	public AddressShowAdapter(Context context, List<Address> list, OnListener listener) {
		super();
		mContext = context;
		mList = list;
		mDelID = new ArrayList<String>();
		this.listener = listener;
	}

	/**
	 * Rows look the same in browse and pick mode, so this needs no redraw; only later taps change.
	 */
	public void setSelect(OnSelect select) {
		this.style = CHECKStyle;
		mSelectListener = select;
	}

	/**
	 * The adapter does not refresh itself here; the caller must call notifyDataSetChanged.
	 */
	public void setList(List<Address> list) {
		mList = list;
	}

	/**
	 * Returns the live list, not a copy, so a later clearDel also empties what the caller holds.
	 */
	public List<String> getDelList() {
		return mDelID;
	}

	/**
	 * Rows already drawn keep their boxes until the caller calls notifyDataSetChanged.
	 */
	public void clearDel() {
		style = 0;
		mDelID.clear();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields an empty string instead of an Address.
		return mList == null ? "" : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.address_item, parent, false);
			Holder holder = new Holder();
			initView(convertView, holder);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		initData(position, holder);
		return convertView;
	}

	public void initView(View convertView, Holder holder) {
		holder.mNameTv = convertView.findViewById(R.id.address_name);
		holder.mPhoneTv = convertView.findViewById(R.id.address_phone);
		holder.mAddressTv = convertView.findViewById(R.id.address);
		holder.mCbx = convertView.findViewById(R.id.address_cbx);
		holder.mLayout = convertView.findViewById(R.id.address_item_lay);
	}

	public void initData(final int position, final Holder holder) {
		final Address address = mList.get(position);
		holder.mNameTv.setText(address.mConsignee);
		holder.mPhoneTv.setText(address.mMobile);
		holder.mAddressTv.setText(address.mAddressName + " " + address.mAddress);
		// Detached first, so setting this row's tick reaches no listener of the address it showed before.
		holder.mCbx.setOnCheckedChangeListener(null);
		// In mode 1 the tick comes from mDelID, so a reused view shows the state of its new
		// address, not its old one.
		if (style == 1) {
			holder.mCbx.setVisibility(View.VISIBLE);
			holder.mCbx.setChecked(mDelID.contains(address.mAddressId));
		} else {
			holder.mCbx.setChecked(false);
			holder.mCbx.setVisibility(View.INVISIBLE);
		}
		// Attached after the tick is set, so only real user or code changes add or remove the id.
		holder.mCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				if (isChecked) {
					mDelID.add(address.mAddressId);
				} else {
					mDelID.remove(address.mAddressId);
				}
			}
		});
		holder.mLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (style == 0) {
					if (listener != null) {
						listener.onLongClickListener();
					}
					// This row's listener is already live, so ticking here puts the pressed
					// address into mDelID before the redraw shows boxes on every row.
					holder.mCbx.setChecked(true);
					style = 1;
					notifyDataSetChanged();
				}
				return true;
			}
		});
		holder.mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (style == 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, AddressSetAct.class);
					intent.putExtra("STYLE", AddressSetAct.SHOWSTYLE);
					intent.putExtra("ADDRESS", mList.get(position));
					((Activity) mContext).startActivityForResult(intent, 0xff); // AddressAct.SETADDRESS
				} else if (style == 1) {
					// Toggling the box runs the listener above, so the id enters or leaves mDelID.
					holder.mCbx.setChecked(holder.mCbx.isChecked() ? false : true);
				} else if (style == CHECKStyle) {
					if (mSelectListener != null) {
						// The last argument is the same "name address" join the row displays.
						mSelectListener.onSelectListener(address, address.mAddressId, address.mConsignee, address.mMobile, address.mAddressName + " " + address.mAddress);
					}
				}
			}
		});

	}

	public interface OnListener {
		public void onLongClickListener();
	}

	public interface OnSelect {
		public void onSelectListener(Address item, String addressId, String consignee, String mobile, String address);
	}

}
