/*
 * Shows the signed-in user's invite page: the invite code, the avatar, and two referral tiers (A
 * and B), each with a count, total spending, a rate and a commission. postInvite sends the token
 * and id, and it runs on every onResume and on every pull-down refresh. The reply comes back
 * through httpDataCallBack to getInvite, which builds mInviteInfo and draws it with updataPage.
 * Taps on the header link, share button, QR icon and withdrawals label all go through onClick.
 * Sharing opens a popup whose listener copies an invite message to the clipboard and then opens
 * the WeChat app.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.KeyIDParams;
import com.cybetra.model.InviteInfo;
import com.cybetra.tools.ClipboardTools;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.base.TtbApplication;
import com.cybetra.ui.popwindows.InviteSharePopWindow;
import com.cybetra.ui.view.Btn2Dialog;
import com.cybetra.ui.view.CircleImageView;
import com.cybetra.ui.view.QRCodeDialog;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import org.json.JSONObject;

public class InviteAct extends BaseActivity implements View.OnClickListener {
    protected TextView mInviteNumTv, mActivityMoneyTv, mAInviteNum, mAAmount, mAPer, mAPercentage,
            mBInviteNum, mBAmount, mBPer, mBPercentage, mQrCodeTv;
    protected CircleImageView mFaceImg;
    protected InviteSharePopWindow mSharePW;
    /**
     * Stays null until the first InviteInfo_Type reply arrives, and each later reply replaces it
     * with a new object, so updataPage may only run after getInvite has set it.
     */
    protected InviteInfo mInviteInfo;
    private SwipeLayout mSwipeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_invite);

        initView();
        initData();
    }

    protected void initView() {
        ((TextView) findViewById(R.id.title)).setText("我的邀请");
        TextView rightTv = findViewById(R.id.right_tv);
        rightTv.setText("邀请说明");
        rightTv.setOnClickListener(this);
        Button inviteBtn = findViewById(R.id.share_invite_btn);
        inviteBtn.setOnClickListener(this);
        mInviteNumTv = findViewById(R.id.my_invity_key_tv);
        mQrCodeTv = findViewById(R.id.qrcode_tv);
        mFaceImg = findViewById(R.id.face_img);
        ImageView qrIv = findViewById(R.id.qr_dialog_iv);
        qrIv.setOnClickListener(this);

        mActivityMoneyTv = findViewById(R.id.red_money_tv);
        TextView withdrawalsTv = findViewById(R.id.withdrawals_tv);
        withdrawalsTv.setOnClickListener(this);
        mAInviteNum = findViewById(R.id.invite_a_num_tv);
        mAAmount = findViewById(R.id.invite_a_amount_tv);
        mAPer = findViewById(R.id.invite_a_per_tv);
        mAPercentage = findViewById(R.id.invite_a_percentage_tv);

        mBInviteNum = findViewById(R.id.invite_b_num_tv);
        mBAmount = findViewById(R.id.invite_b_amount_tv);
        mBPer = findViewById(R.id.invite_b_per_tv);
        mBPercentage = findViewById(R.id.invite_b_percentage_tv);

        mSwipeLayout = findViewById(R.id.swipe_ly);
        // Only pull-down refresh is wanted here, so the upward listener set below does nothing.
        mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
        mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2, R.color.swipe3, R.color.swipe4);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sends the same request as onResume, and the spinner is stopped in
                // getInvite or httpFinish.
                postInvite();
            }
        });
        mSwipeLayout.setOnUpwardListener(new SwipeLayout.onUpwardListener() {
            @Override
            public void onUpward() {
            }
        });
    }

    protected void initData() {
        initTopData();
    }

    protected void initTopData() {
        // The cached user is read with no null check, so DataCore must already hold mUserInfo and
        // mUser when this activity is created, or this line throws.
        String inviteNum = DataCore.getInstance().mUserInfo.mUser.mInKey;

        mInviteNumTv.setText("邀请码   " + inviteNum);
        // The label carries no value because the code itself is drawn by the dialog that
        // showQrDialog opens.
        mQrCodeTv.setText("二维码   ");

        ImageLoader.getInstance().displayImage(DataCore.getInstance().mUserInfo.mUser.getPhotoPath(), mFaceImg, ImageLoadOption.mAvatarimgOption);
    }

    protected void updataPage() {
        // Adding an empty string turns the value into a String, so setText(CharSequence) is called
        // and a number is never taken as a resource id.
        mActivityMoneyTv.setText(mInviteInfo.mActivityMoney+"");
        mAInviteNum.setText("成功邀请：" + mInviteInfo.mANum + "人");
        mAAmount.setText("总消费：" + mInviteInfo.mAAmount + "元");
        // The rate comes from the server as is; for example, an mAScale of 10 shows as "提成(10%):".
        mAPer.setText("提成(" + mInviteInfo.mAScale + "%):");
        mAPercentage.setText(mInviteInfo.getAPercentage() + "");

        mBInviteNum.setText("成功邀请：" + mInviteInfo.mBNum + "人");
        mBAmount.setText("总消费：" + mInviteInfo.mBAmount + "元");
        mBPer.setText("提成(" + mInviteInfo.mBScale + "%):");
        mBPercentage.setText(mInviteInfo.getBPercentage() + "");
    }

    @Override
    public void httpDataCallBack(HttpInfo info) {
        // Only the invite reply is handled here, and any other request type is ignored.
        switch (info.mHttpType) {
            case InviteInfo_Type:
                getInvite(info.mJsonObj);
                break;
        }
    }

    /**
     * Stops the loading indicator on every response, even a null one. The pull-to-refresh spinner
     * is cleared here after the page has been rebuilt, and by httpFinish when the request failed.
     */
    protected void getInvite(JSONObject jsonObj) {
        stopLoad();
        if (jsonObj != null) {
            JSONObject dataJson = jsonObj.optJSONObject("data");
            // optJSONObject returns null when "data" is missing or is not an object, and that null
            // is passed to InviteInfo unchanged.
            mInviteInfo = new InviteInfo(dataJson);

            updataPage();

            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void httpFinish() {
        // Every request sent ends here, failed or not, so a refresh never keeps spinning.
        mSwipeLayout.setRefreshing(false);
    }

    protected void postInvite() {
        // It pairs with the stopLoad call at the top of getInvite.
        startLoad();
        String token = DataCore.getInstance().getToken();
        int id = DataCore.getInstance().getId();
        // The token and user id from DataCore are the only request fields.
        RequestParams params = new KeyIDParams(token, id);
        HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.InviteInfo_Type, params);
    }

    protected void popShareWindow() {
        // weiChatShare is passed in so the popup's buttons call back into this activity, and the
        // field has to be set before showing because that listener dismisses it.
        mSharePW = new InviteSharePopWindow(this, weiChatShare);
        mSharePW.showAtLocation((View) findViewById(R.id.my_invite_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    protected View.OnClickListener weiChatShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each option closes the popup before sharing; the timeline-style layout passes 0
                // and the friend layout passes 1.
                case R.id.weichat_layout:
                    mSharePW.dismiss();
                    share2weixin(0);
                    break;
                case R.id.weichat_friend_layout:
                    mSharePW.dismiss();
                    share2weixin(1);
                    break;
            }
        }
    };

    /**
     * 微信分享
     */
    private void share2weixin(int flag) {
        // judge the weixn's client
        if (!TtbApplication.mWeichatApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            // If no user is cached, the tap does nothing and no dialog appears.
            if (DataCore.getInstance().mUserInfo != null && DataCore.getInstance().mUserInfo.mUser != null) {
                final String msgStr = "复制这条信息，打开手机偷你妹进行邀请绑定 -我的邀请码【" + DataCore.getInstance().mUserInfo.mUser.mInKey + "】";
                // Only the confirm button gets a listener; the null cancel listener just closes
                // the dialog. The text is copied before the app opens so the user can paste it
                // there.
                showBtnBox(this, "黏贴内容", msgStr, new Btn2Dialog.OnBtnListener() {
                    @Override
                    public void onClick() {
                        ClipboardTools.copy(msgStr,InviteAct.this);
                        Log.i("InviteShare",msgStr);
                        TtbApplication.mWeichatApi.openWXApp();
                    }
                }, null, "去黏贴");
            }

        }
    }

    protected void showQrDialog() {
        QRCodeDialog qrDig = new QRCodeDialog(this);
        // This hands over the cached user and, like initTopData, expects it to be non-null.
        qrDig.showDialog(DataCore.getInstance().mUserInfo.mUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                // The rules page is a bundled asset, so it loads without a network request.
                toWebPage("邀请说明", "file:///android_asset/invite_rule.html");
                break;
            case R.id.share_invite_btn:
                popShareWindow();
                break;
            case R.id.qr_dialog_iv:
                showQrDialog();
                break;
            case R.id.withdrawals_tv:
                toPage(WithdrawalsAct.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs right after onCreate, so the first fetch happens here, and the data is
        // fetched again whenever the user comes back, such as from WithdrawalsAct.
        postInvite();
    }
}
