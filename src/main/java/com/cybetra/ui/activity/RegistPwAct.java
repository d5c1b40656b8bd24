/*
 * Collects the password as the last step of registration and then signs the new account in. The ok
 * button stores the password in the shared DataCore account info and posts a registration request.
 * The callback for that request initializes the user and requests the balance, and the balance
 * callback opens MainAct. The two requests must run in that order because the balance request
 * reads the api key and id that the first reply sets.
 */
package com.cybetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.KeyIDParams;
import com.cybetra.http.params.RegistParams;
import com.cybetra.model.AccountInfo;
import com.cybetra.ui.base.BaseActivity;

import org.json.JSONObject;

public class RegistPwAct extends BaseActivity implements View.OnClickListener
{
    protected EditText mPassWordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_password);

        initView();
    }

    protected void initView()
    {
        TextView mTitleTv = findViewById(R.id.title);
        mTitleTv.setText("注册账号");

        Button mOkBtn = findViewById(R.id.ok_btn);
        mOkBtn.setOnClickListener(this);

        mPassWordEt = findViewById(R.id.pwd_et);
    }

    /**
     * Runs on the registration reply: fills the shared user record, copies its id and token into
     * the application object, then asks for the balance, which needs the api key and id just
     * stored.
     */
    protected void loadUserData(JSONObject jsonObj)
    {
        DataCore.getInstance().mUserInfo.initUser(jsonObj);
        mApp.setId(DataCore.getInstance().getId());
        mApp.setToken(DataCore.getInstance().getToken());

        postNetMsg(HttpTypeEnum.UserMoney_Type);
    }

    /**
     * Ends the chain: stores the balance, hides the loading indicator started with the
     * registration request, opens MainAct and finishes, so going back does not return to this
     * screen.
     */
    protected void loadMoneyData(JSONObject jsonObj)
    {
        DataCore.getInstance().mUserInfo.initMoney(jsonObj);
        stopLoad();
        Intent mRegistIt = new Intent();
        mRegistIt.setClass(RegistPwAct.this, MainAct.class);
        startActivity(mRegistIt);
        finish();
    }

    @Override
    public void httpDataCallBack(HttpInfo mHttpInfo)
    {
        switch (mHttpInfo.mHttpType)
        {
        case Regist_Type:
            loadUserData(mHttpInfo.mJsonObj);
            break;
        case UserMoney_Type:
            loadMoneyData(mHttpInfo.mJsonObj);
        default:
            break;
        }
    }

    protected void postNetMsg(HttpTypeEnum mHttpType)
    {
        switch (mHttpType)
        {
        case Regist_Type:
            startLoad();
            // The phone number and code were saved by earlier screens, and the password by
            // registLogic just before this call; the share id is sent empty.
            AccountInfo mAccountInfo = DataCore.getInstance().mAccountInfo;
            String mPhoneNum = mAccountInfo.mPhoneNum;
            String mPassWord = mAccountInfo.mPassWord;
            String mVerifyNum = mAccountInfo.mVerifyNum;
            String mShareId = "";
            RequestParams mParams = new RegistParams(mPhoneNum, mPassWord,
                    mVerifyNum, mShareId);
            HttpRequest.getInstance().postJsonHTTP(RegistPwAct.this, mHttpType,
                    mParams);
            break;
        case UserMoney_Type:
            // Valid only after loadUserData has initialized mUser from the registration reply.
            String mApiKey = DataCore.getInstance().mUserInfo.mUser.mApiKey;
            int mId = DataCore.getInstance().mUserInfo.mUser.mId;
            mParams = new KeyIDParams(mApiKey, mId);
            HttpRequest.getInstance().postJsonHTTP(RegistPwAct.this, mHttpType,
                    mParams);
            break;
        default:
            break;
        }
    }

    /**
     * Returns true for every input, so any text in the field, empty included, is submitted.
     */
    protected boolean isRule()
    {
        return true;
    }

    protected void registLogic()
    {
        if (isRule())
        {
            // Stored before the post, since the Regist_Type branch reads the password back from
            // the account info.
            DataCore.getInstance().mAccountInfo.mPassWord = mPassWordEt
                    .getText().toString();
            postNetMsg(HttpTypeEnum.Regist_Type);
        }
    }

    @Override
    public void onClick(View mView)
    {
        switch (mView.getId())
        {
        case R.id.ok_btn:
            registLogic();
            break;
        default:
            break;
        }
    }
}
