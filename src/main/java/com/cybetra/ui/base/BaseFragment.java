/*
 * A base fragment that mirrors the activity base for HTTP callbacks on behalf of its host
 * activity. Success callbacks wrap each response in an HttpInfo and post it to mHandler. That
 * handler clears the session on two codes, shows the no-network dialog, passes some request types
 * straight through, and otherwise forwards only results equal to 1 to httpDataCallBack. Failure
 * callbacks post the throwable to mErrorHandler, whose failBox picks a toast from
 * GetNetworkInfo.mNetWorkType. The handlers, mActivity and mApp are set only by the
 * Activity-taking constructor, and every callback and helper depends on them.
 */
package com.cybetra.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.cybetra.global.DataCore;
import com.cybetra.global.GlobalFunction;
import com.cybetra.http.HttpCallBack;
import com.cybetra.http.HttpData;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.tools.GetNetworkInfo;
import com.cybetra.ui.activity.WebAct;
import com.cybetra.ui.view.Btn2Dialog;
import com.cybetra.ui.view.EditDialog;
import com.cybetra.ui.view.LoadingDialog;
import com.cybetra.ui.view.MessageDialog;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public abstract class BaseFragment extends Fragment implements HttpCallBack {
    protected LoadingDialog mLoadingDialog = null;
    private String TAG = "Base";
    @SuppressLint("HandlerLeak")
    private Handler mHandler = null;
    private Handler mErrorHandler = null;
    public View mView;
    /**
     * Assigned only by the Activity constructor; dialogs, toasts, loading and page starts all use
     * it as their context.
     */
    protected Activity mActivity;
    private Toast mToast;
    public TtbApplication mApp;

    /**
     * Leaves mActivity, mApp and both handlers null, so any HTTP callback or loading call would
     * then throw NullPointerException.
     */
    public BaseFragment() {
    }

    /**
     * Builds the handlers here, so they bind to the looper of the thread that constructs the
     * fragment.
     */
    public BaseFragment(Activity activity) {
        mActivity = activity;
        mApp = (TtbApplication) mActivity.getApplication();
        initHandler();
    }


    /**
     * 改变显示数据
     */
    public abstract void changeData();

    private MessageDialog noNetDialog;

    /**
     * 初始化handler
     */
    protected void initHandler() {
        // Unlike the activity version, this handler has no finishing check, so responses reach
        // httpDataCallBack even while the host is closing.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (GlobalFunction.Debug) {
                        Log.i("HttpType=" + ((HttpInfo) msg.obj).mHttpType,
                                ((HttpInfo) msg.obj).mJsonObj.toString());

                    }

                    // If either listed code matches, token and id are cleared and the server
                    // message is shown as the title. The method then returns, so the subclass
                    // never sees the response.
                    if (TextUtils.equals("E1000004",
                            HttpData.getCode((HttpInfo) msg.obj))
                            || TextUtils.equals("E1000003",
                            HttpData.getCode((HttpInfo) msg.obj))) {
                        DataCore.getInstance().tokenUseless();

                        mApp.removeToken();
                        mApp.removeId();
                        BaseFragment.showMessageBox(mActivity,
                                HttpData.getCodeMessage((HttpInfo) msg.obj), "");
                        stopLoad();
                        return;
                    }

                    if (((HttpInfo) msg.obj).mHttpType == HttpTypeEnum.No_Net_Type) {
                        onNoNet();
                    } else {
                        // 此类请求不弹出错误提示
                        if (HttpData
                                .isDisHttpType(((HttpInfo) msg.obj).mHttpType)) {
                            // These types bypass the result check and the error dialog, and
                            // stopLoad is not called for them.
                            httpDataCallBack((HttpInfo) msg.obj);
                            return;
                        }

                        // Only a result of exactly 1 is treated as success.
                        if (1 == HttpData.requestResult((HttpInfo) msg.obj)) {
                            // 请求成功
                            httpDataCallBack((HttpInfo) msg.obj);
                        } else {
                            // 请求失败
                            showMessageBox(mActivity, "提示", HttpData
                                    .getCodeMessage((HttpInfo) msg.obj)
                            );
                            stopLoad();
                        }
                    }
                } catch (NullPointerException e) {
                    // Swallows a NullPointerException from the whole block, including the
                    // subclass's callback, and logs the request type.
                    Log.e(TAG, "HttpType=" + ((HttpInfo) msg.obj).mHttpType);
                }
            }
        };

        // Runs failBox without any finishing check; in debug builds the throwable is logged first.
        mErrorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (GlobalFunction.Debug) {
                    Log.e("BaseFragment", "" + msg.obj);
                }

                failBox(msg);
            }
        };

    }

    /**
     * @description 处理http没有网络返回数据
     */
    public void onNoNet() {
        // Lazily created and reused; the isShowing check stops the dialog from being shown twice.
        if (noNetDialog == null) {
            noNetDialog = new MessageDialog(mActivity);
        }
        if (!noNetDialog.isShowing())
            noNetDialog.showDialog("提示", "请检查您的网络链接状态！");
        stopLoad();
    }

    /**
     * 跳转页面
     *
     * @param cls 跳转的页
     */
    public void toPage(Class<?> cls) {
        // Uses mActivity rather than the fragment to start the page, so this works only once
        // mActivity is set.
        Intent intent = new Intent();
        intent.setClass(mActivity, cls);

        mActivity.startActivity(intent);
    }

    /**
     * @description 处理http各种事件反馈数据
     */
    public abstract void httpDataCallBack(HttpInfo msg);

    @Override
    public void httpSuccess(HttpTypeEnum httpType, JSONObject jsonObject) {
        Message msg = mHandler.obtainMessage();
        msg.obj = new HttpInfo(jsonObject, httpType);
        mHandler.sendMessage(msg);
    }

    @Override
    public void httpFinish() {
    }

    @Override
    public void httpSuccess(HttpTypeEnum httpType, JSONObject jsonObject,
                            int callbackparams) {
        Message msg = mHandler.obtainMessage();
        msg.obj = new HttpInfo(jsonObject, httpType, callbackparams);
        mHandler.sendMessage(msg);
    }

    @Override
    public void httpFailure(HttpTypeEnum httpType, Throwable error) {
        Message msg = mErrorHandler.obtainMessage();
        msg.obj = error;
        mErrorHandler.sendMessage(msg);
    }

    @Override
    public void httpFailure(HttpTypeEnum httpType, Throwable error,
                            int callbackparams) {
        Message msg = mErrorHandler.obtainMessage();
        msg.obj = error;
        mErrorHandler.sendMessage(msg);
    }

    protected void toWebPage(String title, String filePath) {
        Intent intent = new Intent();
        intent.setClass(mActivity, WebAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("title_key", title);
        bundle.putString("web_key", filePath);
        intent.putExtras(bundle);
        // Unlike toPage, this goes through Fragment.startActivity, which throws
        // IllegalStateException when the fragment is not attached to an activity.
        startActivity(intent);
    }

    /****************
     * Http错误和加载对话框显示
     ******************/
    public void failBox(Message msg) {
        stopLoad();
        // Any mNetWorkType below 1 (0 or negative) is treated as no network. Values of 1 or more
        // go on to inspect the throwable.
        if (GetNetworkInfo.mNetWorkType < 1) {
            Toast.makeText(mActivity, "请检查网络连接", Toast.LENGTH_LONG)
                    .show();
        } else {
            Throwable error = (Throwable) (msg.obj);
            if (error != null && error.getMessage() != null) {
                Toast.makeText(mActivity, "连接错误", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, "网络错误", Toast.LENGTH_LONG).show();
            }
        }

    }

    protected void startLoad() {

        // Nothing is shown while the host is finishing; the dialog is created once and then
        // reused.
        if (!mActivity.isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(mActivity);
            }
            mLoadingDialog.show();
        }
    }

    protected void stopLoad() {

        // While the host is finishing the dismiss is skipped, so the dialog is not dismissed from
        // this path.
        if (!mActivity.isFinishing() && mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

    }

    /**************** 对话框 **********************/
    public static void showMessageBox(Context context, String title,
                                      String message) {
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.showDialog(title, message);
    }

    public static void showMessageBox(Context context, String title,
                                      String message, MessageDialog.OnBtnListener listener) {
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.showDialog(title, message, listener);
    }

    public static void showMessageBox(Context context, String title,
                                      String message, MessageDialog.OnBtnListener listener, String btnName) {
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.showDialog(title, message, listener, btnName);
    }

    /**
     * 编辑提示框
     *
     * @param context  数据源
     * @param title    提示内容
     * @param hint     提示
     * @param listener 编辑返回监听
     */
    public static void showEditBox(Context context, String title, String hint, EditDialog.onEdit listener) {
        // Unlike the activity helper, the edit dialog is built without an explicit style.
        EditDialog editDialog = new EditDialog(context);
        editDialog.showDialog(title, hint, listener);
    }

    public static void showBtnBox(Context context, String title,
                                  String message, Btn2Dialog.OnBtnListener listener) {
        Btn2Dialog btn2Dialog = new Btn2Dialog(context);
        btn2Dialog.showDialog(title, message, listener);
    }

    public static void showBtnBox(Context context, String title,
                                  String message, Btn2Dialog.OnBtnListener listener, Btn2Dialog.OnBtnListener cancel, String btnName) {
        Btn2Dialog btn2Dialog = new Btn2Dialog(context);
        btn2Dialog.showDialog(title, message, listener, cancel, btnName);
    }

    /**
     * Reuses one centred toast, so a new message replaces the text of the visible one.
     */
    protected void showToast(CharSequence message) {
        if (mToast == null) {
            mToast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * @param context
     * @param msg
     * @description 显示提示框...
     */
    public static void showToast(Context context, String msg) {
        // Builds a new toast on each call instead of reusing mToast, so rapid calls queue separate
        // toasts.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
