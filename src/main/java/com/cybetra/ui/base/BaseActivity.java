/*
 * An abstract base activity that receives HTTP callbacks and shows their outcome in a common way,
 * along with shared dialog, toast and loading helpers. The httpSuccess overloads wrap each
 * response in an HttpInfo and post it to mHandler. There it is filtered in turn: responses
 * arriving after finishing are dropped, two session codes clear the stored token, No_Net_Type
 * shows the no-network dialog, some request types go straight through, and the rest pass on only
 * when the result is 1. The httpFailure overloads post the throwable to mErrorHandler, which calls
 * failBox. Because the handlers are built in onCreate, no HTTP callback may arrive before onCreate
 * has run.
 */
package com.cybetra.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.GlobalFunction;
import com.cybetra.http.HttpCallBack;
import com.cybetra.http.HttpData;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.tools.SystemBarTintManager;
import com.cybetra.ui.activity.WebAct;
import com.cybetra.ui.view.Btn2Dialog;
import com.cybetra.ui.view.EditDialog;
import com.cybetra.ui.view.LoadingDialog;
import com.cybetra.ui.view.MessageDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * Both sensor callbacks are empty here, so a subclass that registers itself as a sensor listener
 * gets no behaviour unless it overrides them.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity implements
        SensorEventListener,HttpCallBack {

    /**
     * Set in onCreate. The result handler uses it to remove the stored token and id, so it is null
     * before onCreate.
     */
    protected TtbApplication mApp;
    /**
     * 无网络提示框
     */
    private MessageDialog noNetDialog;
    /**
     * loadingDialog对象用来进行进度显示
     */
    protected LoadingDialog mLoadingDialog = null;
    /**
     * http 结果Handler
     */
    private Handler mHandler = null;
    /**
     * http 错误Handler
     */
    private Handler mErrorHandler = null;
    /**
     * Kept and reused by showToast, so a new message replaces the text of the visible toast
     * instead of queuing another toast.
     */
    private Toast mToast;

    protected boolean isActive = true;

    /**
     * initHandler must run here, after super, because the httpSuccess and httpFailure overloads
     * dereference mHandler and mErrorHandler without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the application object, so the app's Application class must be TtbApplication or
        // this throws ClassCastException.
        mApp = (TtbApplication) getApplication();
        initBarTint();

        /*************** 初始化handler ****************/
        initHandler();
    }

    /**
     * 初始化状态栏着色
     */
    private void initBarTint(){
        // Tinting is applied only on KitKat (API 19) and above; older versions keep the default
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.KITKAT){
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_back);
        }
    }
    /**
     * 初始化handler
     */
    protected void initHandler() {
        // The no-argument Handler binds to the looper of the thread that runs onCreate, which is
        // the main thread. handleMessage therefore runs on the UI thread, whichever thread calls
        // httpSuccess.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // When the activity is finishing, the response is discarded and only the
                    // loading dialog is dismissed, so httpDataCallBack never runs for a closing
                    // screen.
                    if (isFinishing()) {
                        stopLoad();
                    } else {
                        if (GlobalFunction.Debug) {
                            Log.i("HttpType=" + ((HttpInfo) msg.obj).mHttpType,
                                    ((HttpInfo) msg.obj).mJsonObj.toString());
                        }

                        // If the code matches either listed value, global and stored login state
                        // is cleared and the server message is shown as the dialog title with an
                        // empty body. The method then returns early, so the subclass never sees
                        // this response.
                        if (TextUtils.equals("E1000004",
                                HttpData.getCode((HttpInfo) msg.obj))
                                || TextUtils.equals("E1000003",
                                HttpData.getCode((HttpInfo) msg.obj))) {
                            DataCore.getInstance().tokenUseless();
                            mApp.removeToken();
                            mApp.removeId();
                            BaseActivity.showMessageBox(BaseActivity.this,
                                    HttpData.getCodeMessage((HttpInfo) msg.obj),
                                    "");
                            stopLoad();
                            return;
                        }

                        // The no-network type is checked before the success test, so it never
                        // reaches httpDataCallBack.
                        if (((HttpInfo) msg.obj).mHttpType == HttpTypeEnum.No_Net_Type) {
                            onNoNet();
                        } else {
                            // 此类请求不弹出错误提示
                            if (HttpData.isDisHttpType(((HttpInfo) msg.obj).mHttpType)) {
                                // These types skip the result check and the error dialog: the
                                // subclass receives every response, success or failure, and
                                // stopLoad is not called for it.
                                httpDataCallBack((HttpInfo) msg.obj);
                                return;
                            }

                            // Only a result of exactly 1 counts as success; any other value shows
                            // the message dialog. On success stopLoad is not called, so dismissing
                            // the loading dialog is left to httpDataCallBack.
                            if (1 == HttpData.requestResult((HttpInfo) msg.obj)) {
                                // 请求成功
                                httpDataCallBack((HttpInfo) msg.obj);
                            } else {
                                // 请求失败
                                showMessageBox(BaseActivity.this,
                                        HttpData.getCodeMessage((HttpInfo) msg.obj),"");
                                stopLoad();
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    // Catches a NullPointerException from anywhere above, including the subclass's
                    // httpDataCallBack, and logs it with the request type instead of crashing.
                    Log.e(TAG, "HttpType=" + ((HttpInfo) msg.obj).mHttpType);
                }
            }
        };

        // When the activity is finishing nothing happens, so the loading dialog is left for the
        // stopLoad call in onDestroy.
        mErrorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!isFinishing()) {
                    failBox(msg);
                }
            }
        };

    }

    /**
     * 处理http没有网络的返回
     */
    public void onNoNet() {
        // Created once and reused. The isShowing check stops several no-network responses from
        // stacking identical dialogs.
        if (noNetDialog == null) {
            noNetDialog = new MessageDialog(this);
        }
        if (!noNetDialog.isShowing())
            noNetDialog.showDialog("提示", "请检查您的网络链接状态！");
        stopLoad();
    }

    /**
     * 跳转页面
     *
     * @param cls
     * 跳转的页
     */
    public void toPage(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);

        startActivity(intent);
    }

    @Override
    protected  void onDestroy(){
        // Dismisses the loading dialog before the window is torn down, so it is not left attached
        // to a destroyed activity.
        stopLoad();
        super.onDestroy();
    }

    /**
     * 处理http各种事件反馈数据
     */
    public abstract void httpDataCallBack(HttpInfo msg);

    /**
     * Both success overloads post to mHandler; this one carries no callbackparams in the HttpInfo.
     */
    @Override
    public void httpSuccess(HttpTypeEnum httpType, JSONObject jsonObject) {

        // Throws NullPointerException if called before onCreate has built mHandler.
        Message msg = mHandler.obtainMessage();
        msg.obj = new HttpInfo(jsonObject, httpType);
        mHandler.sendMessage(msg);
    }

    /**
     * Ignored; the loading dialog is dismissed by the result and error paths instead.
     */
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

    /**
     * The request type is discarded and only the throwable reaches failBox, so the error toast
     * cannot depend on which request failed.
     */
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


    /**
     * When no view has focus, getCurrentFocus returns null; the resulting NullPointerException is
     * swallowed, making the call a no-op.
     */
    public void hideKeyBoard() {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 隐藏软键盘
        try {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException npe) {
        }
    }

    /**
     * The (View) signature matches an android:onClick handler in a layout.
     */
    public void back(View v) {
        this.finish();
    }

    /**
     * Dismisses loading first, then checks whether Wi-Fi or mobile is connected or connecting. For
     * example, connected with an exception message shows "连接错误"; connected with a null throwable
     * or null message shows "网络错误"; neither transport connected shows "请检查网络连接". Other transports
     * are not checked.
     */
    public void failBox(Message msg) {
        stopLoad();
        ConnectivityManager con = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        if (wifi || internet) {

            Throwable error = (Throwable) (msg.obj);
            if (error != null && error.getMessage() != null) {
                Toast.makeText(this, "连接错误", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, "网络错误", Toast.LENGTH_LONG)
                        .show();
            }

        } else {
            Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG)
                    .show();
        }


    }

    /***************************** 提示信息 ****************************************/

    public static void showMessageBox(Context context, String title, String message) {
        // Each call builds a new dialog with no deduplication, so repeated calls stack dialogs,
        // unlike noNetDialog.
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
        // This version builds the edit dialog with the R.style.dialog theme.
        EditDialog editDialog = new EditDialog(context, R.style.dialog);
        editDialog.showDialog(title, hint, listener);
    }

    public static void showBtnBox(Context context, String title, String message, Btn2Dialog.OnBtnListener listener) {
        Btn2Dialog btn2Dialog = new Btn2Dialog(context);
        btn2Dialog.showDialog(title, message, listener);
    }

    public static void showBtnBox(Context context, String title,
                                  String message, Btn2Dialog.OnBtnListener listener, Btn2Dialog.OnBtnListener cancel, String btnName) {
        Btn2Dialog btn2Dialog = new Btn2Dialog(context);
        btn2Dialog.showDialog(title, message, listener, cancel, btnName);
    }
    /*********************************** isFinishing+show方法 ***************************************/

    protected void showToast(CharSequence message) {
        // The toast is created once and centred; later calls only change its text and show it
        // again.
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    protected void startLoad() {

        // Showing is skipped once finishing. The dialog is created lazily and then reused, so
        // repeated calls do not stack spinners.
        if (!isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
            }
            mLoadingDialog.show();

        }
    }

    protected void stopLoad() {

        // Does nothing when startLoad has never created the dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

    }

    /**
     * 跳转到网页界面
     *
     * @param title    标题
     * @param filePath 网页路径（可以是网址，也可以是绝对路径）
     */
    protected void toWebPage(String title, String filePath) {
        // The title and path travel as extras under the keys title_key and web_key.
        Intent intent = new Intent();
        intent.setClass(this, WebAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("title_key", title);
        bundle.putString("web_key", filePath);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 判断程序是否在前台
     *
     * @return 程序进程处于前台时为true
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null)
            return false;

        // Matches only a process whose name equals the package name exactly, so processes with a
        // ":suffix" name are never counted.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAppOnForeground();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Used as the log tag in the result handler's NullPointerException branch.
     */
    private String TAG = "Base";

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


}
