/*
 * Shows a modal loading dialog that plays a frame animation and closes itself after a timeout.
 * show starts the animation and an AsyncTask that sleeps mTimeOut seconds; if the dialog is still
 * showing when that wait ends, it dismisses itself and calls the optional timeout listener.
 * dismiss cancels the pending task, stops the animation and ignores errors from closing. Every key
 * event is consumed, so the Back key cannot close it.
 */
package com.cybetra.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.cybetra.R;

public class LoadingDialog extends AlertDialog {

    private String TAG = "LoadingDialog";

    private ImageView mLoad;

    private AnimationDrawable animationDrawable;

    /**
     * Whole seconds; multiplied by 1000 for Thread.sleep, so the default 10 gives a 10000 ms wait.
     */
    private int mTimeOut=10;    //dialog显示超时时间（秒）

    private onDialogTimeOutListener mDialogTimeOutListener; //dialog超时未被关闭，执行事件接口

    /**
     * The wait started by the latest show; replaced on each show and cancelled by dismiss.
     */
    private AsyncTask<Void,Void,Void> mTimer;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context,onDialogTimeOutListener listener) {
        super(context);
        this.mDialogTimeOutListener=listener;
    }

    //超时时间（秒）
    public LoadingDialog(Context context,onDialogTimeOutListener listener,int time) {
        super(context);
        this.mDialogTimeOutListener=listener;
        this.mTimeOut=time;
    }

    /**
     * 重写onCreate，获取dialog
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        init();

    }

    private void init() {
        // Outside touches do not cancel it, so only dismiss or the timeout closes the dialog.
        setCanceledOnTouchOutside(false);
        mLoad = findViewById(R.id.dialog_load);
        mLoad.setImageResource(R.drawable.loading_anim);
        // The cast requires loading_anim to be an animation-list drawable; the animation is
        // started in show, not here.
        animationDrawable = (AnimationDrawable) mLoad.getDrawable();
    }

    /**
     * 显示
     */
    @Override
    public void show() {
        super.show();
        // animationDrawable is assigned in onCreate, which the first super.show triggers, so this
        // must follow super.show.
        animationDrawable.start();
        // Each show starts its own background wait, which dismiss cancels. onPostExecute runs on
        // the UI thread, where dismissing is allowed.
        mTimer = new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(mTimeOut*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this runs
                // only for a wait that dismiss did not cancel; the check skips dismissing and the
                // listener when the dialog is already closed.
                if (isShowing()){
                    dismiss();
                    if (mDialogTimeOutListener!=null){
                        mDialogTimeOutListener.onTimeOut();
                    }
                }
            }
        }.execute();
    }

    /**
     * 关闭
     */
    @Override
    public void dismiss() {
        if (mTimer != null) {
            // false lets the sleep run on without an interrupt; cancelling still stops
            // onPostExecute from running.
            mTimer.cancel(false);
        }
        // Null until the first show runs onCreate.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if(isShowing()){
            try {
            super.dismiss();
            }catch (Exception e){}
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true swallows every key, Back included, before the dialog can handle it.
        return true;
    }

    public interface onDialogTimeOutListener{
        void onTimeOut();
    }
}
