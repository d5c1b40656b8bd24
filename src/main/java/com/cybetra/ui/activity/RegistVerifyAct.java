/*
 * Second registration step: shows the phone number entered earlier, takes the SMS verification
 * code and hands over to RegistPwAct. The code is passed through the shared DataCore account info
 * rather than the intent. This screen sends no requests, so its HTTP callback does nothing.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.base.BaseActivity;

public class RegistVerifyAct extends BaseActivity implements View.OnClickListener
{
    protected TextView mPhoneTv;
    protected EditText mVerifyEt;
    protected TextView mReSmsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_verify);

        initView();
        initData();
    }

    protected void initView()
    {
        TextView mTitleTv = findViewById(R.id.title);
        mTitleTv.setText("注册账号");

        mPhoneTv = findViewById(R.id.phone_num_tv);

        mVerifyEt = findViewById(R.id.verify_et);

        mReSmsTv = findViewById(R.id.re_verify_num);

        Button mSendBtn = findViewById(R.id.send_btn);
        mSendBtn.setOnClickListener(this);
    }

    protected void initData()
    {
        mPhoneTv.setText("您的手机号："
                + DataCore.getInstance().mAccountInfo.mPhoneNum);
        // Builds a two-colour prompt from HTML font tags; only the text is set here.
        mReSmsTv.setText(Html.fromHtml("<font color='#666666'>没收到？</font>"
                + "<font color= '#326698'>重新发送</font>"));
    }

    @Override
    public void httpDataCallBack(HttpInfo info)
    {}

    /**
     * Returns true for every input, so any code, empty included, is accepted.
     */
    protected boolean verifyRule()
    {
        return true;
    }

    protected void toPassPage()
    {
        if (verifyRule())
        {
            // Saved before leaving because RegistPwAct reads the code from the account info when
            // it posts the registration.
            DataCore.getInstance().mAccountInfo.mVerifyNum = mVerifyEt
                    .getText().toString();
            toPage(RegistPwAct.class);
        }
    }

    @Override
    public void onClick(View mView)
    {
        switch (mView.getId())
        {
        case R.id.send_btn:
            toPassPage();
            break;
        default:
            break;
        }
    }
}
