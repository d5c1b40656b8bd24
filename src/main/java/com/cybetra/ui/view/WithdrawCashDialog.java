/*
 * Shows a withdrawal dialog with the balance, an amount field, a button that fills in the whole
 * balance, and confirm and cancel buttons. The views are looked up in onCreate, which Dialog runs
 * on the first show(), so showDialog calls show() before it touches any of them. Each showDialog
 * call binds the click handlers again and replaces the text watcher, which caps the typed amount
 * at 200.00 and at the balance given to that call.
 */
package com.cybetra.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.tools.MoneyInputFilter;

import java.text.DecimalFormat;

public class WithdrawCashDialog extends Dialog {
	private TextView mTitle;
	private TextView mMoney;
	private EditText mEdit;
	private TextView mSure;
	private TextView mCancle;
	private TextView mAll;
	private double mAllMoney;
	private TextWatcher mWatcher;
	private String TAG = "WithdrawCashDialog";
	
	public interface onEdit{
		public void onSure(String value);
	}
	public WithdrawCashDialog(Context context, int theme) {
		super(context, theme);
	}
	public WithdrawCashDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_withdraw_cash);
		init();
	}
	private void init(){
		mTitle = this.findViewById(R.id.dialog_title);
		mMoney = this.findViewById(R.id.dialog_money);
		mEdit = this.findViewById(R.id.dialog_edit);
		mAll = this.findViewById(R.id.dialog_all_withdrawals);
		mSure = this.findViewById(R.id.dialog_sure);
		mCancle = this.findViewById(R.id.dialog_cancel);
		mCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					dismiss();
				} catch (Exception e) {}
			}
		});
	}
	
	/**
	 * @param title 对话框标题
	 * @param money 金额
	 * @param listener 确定的点击事件
	 */
	public void showDialog(String title,String money,final onEdit listener){
		// Null or empty text returns without showing anything, and text that does not parse as a
		// number is only logged, so the dialog stays hidden.
		if(money==null||money.length()==0) return;
		try {
			showDialog(title, Double.parseDouble(money), listener);
		} catch (NumberFormatException e) {
			Log.e(TAG, "没有数字哇");
		}
	}
	/**
	 * @param title 对话框标题
	 * @param money 金额
	 * @param listener 确定的点击事件
	 */
	public void showDialog(String title,final double money,final onEdit listener){
		// An empty title or a null listener also ends the call before show(), so the dialog is not
		// shown.
		if(title==null||title.equals("")){
			Log.e(TAG, "title is null");
			return;
		}
		if(listener==null){
			Log.e(TAG, "listener is null");
			return;
		}
		show();
		mTitle.setText(title);
		mAllMoney = money;
		final DecimalFormat format = new DecimalFormat("#0.00");
		mMoney.setText("账户余额："+format.format(money)+"元");
		mAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Filling the field runs the watcher, so a balance of 350 is written as 350.00 and
				// then cut to 200.00.
				mEdit.setText(format.format(money));
			}
		});
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The raw field text goes to the listener before the dialog closes, so it can be
				// empty or an unclamped partial entry.
				listener.onSure(mEdit.getText().toString());
				try {
					dismiss();
				} catch (Exception e) {}
			}
		});
		InputFilter[] filter = {new MoneyInputFilter()};
		mEdit.setFilters(filter);
		// The watcher of an earlier show checks the earlier balance, so it goes first.
		mEdit.removeTextChangedListener(mWatcher);
		mWatcher = new TextWatcher() {
			double amount;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is left as it is, so the user can clear the field.
				if(s==null||s.length()==0) return;
				try {
					amount = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {}
				// Each clamp calls setText, which runs this method again. With a balance of 150
				// and 300 typed, it writes 200.00, the rerun writes 150.00, and the next rerun
				// sees 150, which is not above 150, and stops. If the text fails to parse, amount
				// keeps its last parsed value.
				if(amount>200.00){
					mEdit.setText("200.00");
				}else if(amount>money){
					mEdit.setText(""+format.format(money));
				}
			}
		};
		mEdit.addTextChangedListener(mWatcher);
	}
}
