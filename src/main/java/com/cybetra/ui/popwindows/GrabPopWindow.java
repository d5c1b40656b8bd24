/*
 * Bottom popup for entering a whole-number amount. An EditText is paired with buttons that step
 * the value by -1, +1, +10 or +100, a cancel image and a recharge button wired to the caller's
 * listener. The constructor stores that listener before findViewById, because findViewById
 * attaches it to the recharge button. The other clicks come back to this class's onClick. mMoneyEt
 * is public, so the caller can read the amount.
 */
package com.cybetra.ui.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cybetra.R;

/*******************************************************
 * Description: 接龙充值弹窗
 * 
 ******************************************************/
public class GrabPopWindow extends PopupWindow implements View.OnClickListener {
	protected View mMenuView;
	protected Activity mContext;
	protected ImageView mCancelIV;
	public EditText mMoneyEt;
	protected Button mDeleteBtn;
	protected Button mPlusBtn;
	protected Button mAdd_1;
	protected Button mAdd_10;
	protected Button mAdd_100;
	protected View.OnClickListener mOkLis;
	
	public GrabPopWindow(Activity context, View.OnClickListener okBtnListener){
		super(context);
		mContext = context;
		mOkLis = okBtnListener;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.stair_pop_recharge, null);
		
		findViewById();
		initData();
		setListener();
	}
	
	protected void initData(){
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//设置弹窗的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x33000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	
	protected void findViewById(){
		mCancelIV = mMenuView.findViewById(R.id.cancel_iv);
		mMoneyEt = mMenuView.findViewById(R.id.money_et);
		// Places the cursor after any preset text in the layout.
		mMoneyEt.setSelection(mMoneyEt.getText().toString().length());
		mDeleteBtn = mMenuView.findViewById(R.id.delete_btn);
		mPlusBtn = mMenuView.findViewById(R.id.plus_btn);
		mAdd_1 = mMenuView.findViewById(R.id.add_1_btn);
		mAdd_10 = mMenuView.findViewById(R.id.add_10_btn);
		mAdd_100 = mMenuView.findViewById(R.id.add_100_btn);
		// Only the caller's listener handles this button; mOkLis must already be assigned when
		// this runs.
		Button okBtn = mMenuView.findViewById(R.id.recharge_btn);
		okBtn.setOnClickListener(mOkLis);
	}
	
	protected void setListener(){
		mCancelIV.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mPlusBtn.setOnClickListener(this);
		mAdd_1.setOnClickListener(this);
		mAdd_10.setOnClickListener(this);
		mAdd_100.setOnClickListener(this);
	}
	
	/**修改金额
	 * @param addNum 添加或者降低的金额*/
	protected void modifyMoney(int addNum){
		// An empty field is first set to "1" and then stepped, so pressing +10 on an empty field
		// gives 11. The text must be an int string, or Integer.valueOf throws.
		if(mMoneyEt.getText().toString().length() == 0)
			mMoneyEt.setText("1");
		int currentMoney = Integer.valueOf(mMoneyEt.getText().toString());
		currentMoney += addNum;
		// The value never drops below 1: 1 plus -1 gives 0, which becomes 1. A sum that overflows
		// to a negative int also ends up as 1.
		if(currentMoney <= 0)
			currentMoney = 1;
		mMoneyEt.setText("" + currentMoney);
		// setText moves the cursor, so it is put back at the end.
		mMoneyEt.setSelection(mMoneyEt.getText().toString().length());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.cancel_iv:
				this.dismiss();
				break;
			case R.id.delete_btn:
				modifyMoney(-1);
				break;
			// The plus button and the +1 button share the same step.
			case R.id.plus_btn:
			case R.id.add_1_btn:
				modifyMoney(1);
				break;
			case R.id.add_10_btn:
				modifyMoney(10);
				break;
			case R.id.add_100_btn:
				modifyMoney(100);
				break;
		}
	}

}
