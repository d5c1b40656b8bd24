/*
 * Builds the settings screen: it wires the quit, cache, about-us and common-questions rows to one
 * click handler, and shows the quit row only while DataCore reports a loaded session. Quitting
 * goes through a confirmation dialog, posts a quit-account request, clears the local session and
 * closes the screen. The cache row asks for confirmation, clears the application data and then
 * re-reads the size shown. The loading indicator started by the quit request is stopped in the
 * HTTP callback.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.GlobalFunction;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.tools.DataCleanManager;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.Btn2Dialog;

public class SettingsAct extends BaseActivity implements View.OnClickListener {
    protected LinearLayout mQuitLayout;
    protected TextView mCacheTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings_page);
        // The views must be bound first, because initData sets their visibility and text.
        initView();
        initData();
    }

    protected void initView() {
        TextView title = this.findViewById(R.id.title);
        title.setText("设置");
        mQuitLayout = findViewById(R.id.quit_layout);
        mQuitLayout.setOnClickListener(this);

        RelativeLayout cache = findViewById(R.id.cache);
        mCacheTv = findViewById(R.id.cache_tv);
        cache.setOnClickListener(this);

        RelativeLayout aboutUs = findViewById(R.id.about_us_layout);
        aboutUs.setOnClickListener(this);

        RelativeLayout normalQ = findViewById(R.id.normal_question_layout);
        normalQ.setOnClickListener(this);
    }

    protected void initData() {
        if (DataCore.getInstance().isLoaded()) {
            mQuitLayout.setVisibility(View.VISIBLE);
        } else {
            mQuitLayout.setVisibility(View.GONE);
        }

        // The empty-string prefix turns the computed size into text before it is shown.
        mCacheTv.setText("" + DataCleanManager.getApplicationSize(this));
    }

    @Override
    public void httpDataCallBack(HttpInfo httpInfo) {
        switch (httpInfo.mHttpType) {
        // Only the quit-account response is handled here, by stopping the loading indicator.
        case QuitAccount_Type: {
            stopLoad();
        }
            break;
        default:
            break;
        }
    }

    protected void quitLogic() {
        BaseActivity.showBtnBox(this, "提示", "是否要退出账号？", new Btn2Dialog.OnBtnListener() {

            @Override
            public void onClick() {
                // The request is posted first, so its token parameters are gathered before the
                // token and id are removed below.
                postQuitMsg();
                DataCore.getInstance().onDistory();
                // The current fragment tag is set to account before this screen closes.
                DataCore.getInstance().mCurFragTag = "account";
                mApp.removeToken();
                mApp.removeId();
                finish();
            }

        });
    }

    protected void postQuitMsg() {
        startLoad();
        HttpRequest.getInstance().postJsonHTTP(SettingsAct.this, HttpTypeEnum.QuitAccount_Type,
                GlobalFunction.getTokenParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.quit_layout:
            quitLogic();
            break;
        case R.id.cache:
            // The question is passed as the dialog title and the message is null.
            showBtnBox(this, "确定清除缓存吗？", null, new Btn2Dialog.OnBtnListener() {

                @Override
                public void onClick() {
                    DataCleanManager.cleanApplicationData(SettingsAct.this);
                    // The size is read again after cleaning, so the label shows what remains.
                    mCacheTv.setText("" + DataCleanManager.getApplicationSize(SettingsAct.this));
                }
            });
            break;
        case R.id.about_us_layout:
            toPage(AboutUsAct.class);
            break;
        case R.id.normal_question_layout:
            toPage(QuestionAct.class);
            break;
        default:
            break;
        }
    }

}
