/*
 * Shows a dialog with a title, an optional message and one confirm button. showDialog calls show
 * before touching any view, because the views are looked up in onCreate, which the first show
 * triggers, and then fills in the text. The overloads add a confirm callback, which also stops
 * outside touches and all keys from closing the dialog, and a custom button label.
 */
package com.cybetra.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cybetra.R;

/**
 * 描述：仅显示内容类型dialog基类
 */
public class MessageDialog extends AlertDialog {

    private String TAG = "MessageDialog";

    private TextView mTitle;    //标题
    private TextView mMessage;  //消息
    private TextView mSure;     //确定

    /**
     * true once a listener was passed; dispatchKeyEvent then consumes every key, so Back cannot
     * close the dialog.
     */
    private boolean mScreen =false; //是否能够避免关闭当前dialog

    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * 重写onCreate，获取dialog
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        init();
    }

    /**
     *初始化
     */
    private void init() {
        mTitle= findViewById(R.id.dialog_title);
        mMessage= findViewById(R.id.dialog_mesage);
        mSure= findViewById(R.id.dialog_sure);

        // By default the button only closes the dialog; the showDialog overloads that take a
        // listener replace this handler.
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                }catch (Exception e){}
            }
        });
    }

    /**
     * 显示dialog
     * @param title     标题
     * @param message   内容
     *  mScreen 是否能够避免关闭dialog（mScreen 默认为false） -->可以手动关闭
     */
    public void showDialog(String title,String message){
        // show must come first: it triggers onCreate on the first call, which assigns mTitle,
        // mMessage and mSure, and they are null until then.
        show();

        //标题
        if(title!=null&&!title.equals("")){
            mTitle.setText(title);
        }else{
            Log.e(TAG,"title is null");
            // An empty or null title returns with the dialog already shown, leaving the title and
            // message from any earlier call unchanged.
            return;
        }

        //消息
        if(message!=null&&!message.equals("")){
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(message);
        }else{
            // GONE removes the message row from layout so the title stands alone; the branch above
            // makes it visible again for the next message.
            mMessage.setVisibility(View.GONE);
            mMessage.setText("");
        }
    }

    /**
     * 重载的dialog显示方法
     * @param title
     * @param message
     * @param listener  确定的回调方法
     */
    public void showDialog(String title,String message,final OnBtnListener listener){
        showDialog(title, message);

        //点击确定关闭dialog
        if(listener!=null){
            mScreen= true;
            setCanceledOnTouchOutside(false);   //不能关闭dialog
        }else{
            mScreen= false;
            setCanceledOnTouchOutside(true);    //能关闭dialog
        }
        // Replaced on every call, so only the latest callback runs; it runs before the dialog is
        // dismissed.
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick();
                }
                try {
                    dismiss();
                }catch (Exception e){}
            }
        });
    }

    /**
     * 重载一个方法，方便调用
     * @param title
     * @param message
     * @param listener
     * @param okName
     */
    public void showDialog(String title,String message,final OnBtnListener listener,String okName){
        showDialog(title,message,listener);
        // Set after the dialog is shown; later calls without okName do not reset it, so a custom
        // label stays on a reused dialog.
        mSure.setText(okName);
    }

    /**
     * 当前dialog是否屏蔽按键
     * @param event
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With a callback set, every key is swallowed; otherwise keys reach the default handling,
        // so Back can close the dialog.
        return mScreen?true:super.dispatchKeyEvent(event);
    }

    /**
     * 按钮接口 (确认)
     */
    public interface OnBtnListener{
        public void onClick();
    }

}
