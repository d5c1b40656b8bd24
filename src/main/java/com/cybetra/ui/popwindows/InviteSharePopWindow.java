/*
 * Bottom share popup with two share rows and a cancel button. Both rows forward to the one
 * listener the caller supplies, which can tell them apart by view id. The cancel button dismisses
 * the popup through this class's onClick. The caller's listener is stored before findViewById,
 * which does all the click wiring, so no separate setListener step exists.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cybetra.R;

/*******************************************************
 * Description: 邀请分享弹窗
 * 
 ******************************************************/
public class InviteSharePopWindow extends PopupWindow implements View.OnClickListener {
	protected View mMenuView;
	protected Activity mContext;
	protected View.OnClickListener mWeiChatOCL;
	
	public InviteSharePopWindow(Activity context, View.OnClickListener weiChatOCL) {
		super(context);
		mContext = context;
		mWeiChatOCL = weiChatOCL;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.my_invite_pop_share, null);
		
		findViewById();
		initData();
	}
	
	protected void findViewById(){
		LinearLayout weiChatLayout = mMenuView.findViewById(R.id.weichat_layout);
		weiChatLayout.setOnClickListener(mWeiChatOCL);
		LinearLayout weiChatFriendLayout = mMenuView.findViewById(R.id.weichat_friend_layout);
		weiChatFriendLayout.setOnClickListener(mWeiChatOCL);
		Button cancelBtn = mMenuView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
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
	
	/**
	 * This class listens only to the cancel button, so cancel_btn is the only id it handles.
	 */
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.cancel_btn:
			dismiss();
			break;
		}
	}

}
