/*
 * Shows one prize record taken from DataCore's shared mWinningGood and walks the user through a
 * five-step claim flow. The flow is lucky, address, receive, share and complete. getState maps the
 * record's order and shipping states to the current step, and that step drives both the progress
 * markers and which address controls are visible. Choosing an address opens AddressAct and fills
 * mUserAddressInfo through onActivityResult. Confirming posts that address, and httpDataCallBack
 * then marks the order as addressed and repaints the markers. onCreate reads the record before
 * initView and initData because every later method dereferences it.
 */
package com.cybetra.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.OrderParams;
import com.cybetra.model.WinningGood;
import com.cybetra.ui.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 中奖
 */
public class WinningInfoAct extends BaseActivity implements View.OnClickListener {
    protected TextView mDateTv, mPhoneTv;
    protected TextView mAddress, mUserName;
    protected Button mAddAddressBtn, mOkAddressBtn, mOtherAddressBtn, mShareBtn;
    protected LinearLayout mWinningLayout, mChangeLayout, mAddressLayout, mSureAddLayout;
    protected ImageView mGoodImg;
    protected TextView mProductName, mGoodNumber, mWinningNum, mJoinNum, mOpenTime;
    protected View mViewLine;
    /**  兑换物 */
    protected ImageView mChangeGoodImg;
    protected TextView mChangeGoodName, mChangePrice, mChangeTime;

    /**
     * Step colours: finished steps use black, the current step uses the accent colour, and later
     * steps use grey.
     */
    protected final int Text_Black = Color.rgb(0, 0, 0);
    protected final int Text_Current = Color.rgb(206, 44, 82);
    protected final int Text_Disable = Color.rgb(154, 151, 151);
    /**
     * Both arrays are indexed by step constant and need State_Count entries, because initBaseView
     * reads indices 0 to 4.
     */
    protected int[] Sign_Img = { R.id.sign_0, R.id.sign_1, R.id.sign_2, R.id.sign_3, R.id.sign_4 };
    protected int[] Name_TV = { R.id.name_0, R.id.name_1, R.id.name_2, R.id.name_3, R.id.name_4 };

    /** 中奖 ，我要确认地址，获得奖品 ，分享 ，完成 */
    public static final int State_Lucky = 0, State_Address = 1, State_SureGet = 2, State_Share = 3, State_Complete = 4, State_Count = 5;

    /**
     * Filled in step order by initBaseView, so each index equals its State_ constant.
     */
    protected ArrayList<BaseInfo> mBaseArray = new ArrayList<BaseInfo>();
    protected WinningGood mWinningGood;
    /**
     * Stays null until an address is known; updataInfo and postAddress act only when it is
     * non-null.
     */
    protected UserInfo mUserAddressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.winning_msg_main);
        // DataCore must hold the record before this screen starts, or the getState call below and
        // every view update will fail.
        mWinningGood = DataCore.getInstance().mWinningGood;
        // From the receive step onward the order already carries an address, so it is rebuilt from
        // the record with address id "-1" instead of a chooser id.
        if (State_SureGet <= getState()) {
            mUserAddressInfo = new UserInfo();
            mUserAddressInfo.mName = mWinningGood.mUserName;
            mUserAddressInfo.mPhone = mWinningGood.mPhone;
            mUserAddressInfo.mAddress = mWinningGood.getFullAddress();
            mUserAddressInfo.mAddressId = "-1";
        }
        // initView must come first because initData writes into the views it looks up.
        initView();
        initData();
    }

    protected void initView() {
        ((TextView)findViewById(R.id.title)).setText("中奖确认");
        initBaseView();
        mWinningLayout = findViewById(R.id.winning_good_info_layout);
        mChangeLayout = findViewById(R.id.change_good_info_layout);
        // Type 0 shows the draw panel and types 1 or 2 show the exchange panel; any other type
        // leaves both panels as the layout defines them.
        if (mWinningGood.mType == 0) {
            mWinningLayout.setVisibility(View.VISIBLE);
            mChangeLayout.setVisibility(View.GONE);
        } else if (1 == mWinningGood.mType || 2 == mWinningGood.mType) {
            mWinningLayout.setVisibility(View.GONE);
            mChangeLayout.setVisibility(View.VISIBLE);
        }
        // Both panels contain views with the same ids, such as good_img and pro_name_tv, so each
        // lookup is scoped to its own panel to get the right copy.
        mGoodImg = mWinningLayout.findViewById(R.id.good_img);
        mProductName = mWinningLayout.findViewById(R.id.pro_name_tv);
        mGoodNumber = mWinningLayout.findViewById(R.id.good_number_tv);
        mWinningNum = mWinningLayout.findViewById(R.id.winning_number_tv);
        mJoinNum = mWinningLayout.findViewById(R.id.join_per_tv);
        mOpenTime = mWinningLayout.findViewById(R.id.open_time_tv);
        mViewLine = findViewById(R.id.address_view_line);

        mChangeGoodImg = mChangeLayout.findViewById(R.id.good_img);
        mChangeGoodName = mChangeLayout.findViewById(R.id.pro_name_tv);
        mChangePrice = mChangeLayout.findViewById(R.id.price_tv);
        mChangeTime = mChangeLayout.findViewById(R.id.change_time);

        mAddressLayout = findViewById(R.id.address_layout);
        mUserName = findViewById(R.id.user_name_tv);
        mPhoneTv = findViewById(R.id.phone_num_tv);
        mAddress = findViewById(R.id.address_location_tv);
        mAddAddressBtn = findViewById(R.id.new_address_btn);
        mAddAddressBtn.setOnClickListener(this);
        mSureAddLayout = findViewById(R.id.sure_address_layout);
        mOkAddressBtn = findViewById(R.id.ok_address_btn);
        mOkAddressBtn.setOnClickListener(this);
        mOtherAddressBtn = findViewById(R.id.other_address_btn);
        mOtherAddressBtn.setOnClickListener(this);

        mShareBtn = findViewById(R.id.share_btn);
    }

    protected void initBaseView() {
        mDateTv = findViewById(R.id.data_tv);
        // Creates one marker-and-label pair per step.
        for (int i = 0; i < State_Count; i++) {
            BaseInfo baseInfo = new BaseInfo();
            baseInfo.mSignImg = findViewById(Sign_Img[i]);
            baseInfo.mNameTv = findViewById(Name_TV[i]);
            mBaseArray.add(baseInfo);
        }
    }

    protected void initData() {
        // updataInfo runs last so that, when an address is already known, its visibility changes
        // win over the ones made by initHide.
        loadGoodData();
        updataImgAndNameState();
        initHide();
        updataInfo();
    }

    protected void initHide() {
        // The lucky and address steps show the add and confirm buttons with the address hidden;
        // every later step hides them and shows the address; only the share step shows the share
        // button.
        switch (getState()) {
        case State_Lucky:
        case State_Address:
            mAddressLayout.setVisibility(View.GONE);
            mShareBtn.setVisibility(View.GONE);
            mAddAddressBtn.setVisibility(View.VISIBLE);
            mSureAddLayout.setVisibility(View.VISIBLE);
            break;
        case State_SureGet:
            mAddressLayout.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.GONE);
            mAddAddressBtn.setVisibility(View.GONE);
            mSureAddLayout.setVisibility(View.GONE);
            break;
        case State_Share:
            mAddressLayout.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.VISIBLE);
            mAddAddressBtn.setVisibility(View.GONE);
            mSureAddLayout.setVisibility(View.GONE);
            break;
        case State_Complete:
            mAddressLayout.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.GONE);
            mAddAddressBtn.setVisibility(View.GONE);
            mSureAddLayout.setVisibility(View.GONE);
            break;
        }
    }

    protected void updataInfo() {
        mDateTv.setText(mWinningGood.mPhaseEnd);
        // With an address known, the address block shows and the add button and divider are
        // hidden.
        if (null != mUserAddressInfo) {
            mAddressLayout.setVisibility(View.VISIBLE);
            mAddAddressBtn.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mUserName.setText(mUserAddressInfo.mName);
            mPhoneTv.setText(mUserAddressInfo.mPhone);
            mAddress.setText(mUserAddressInfo.mAddress);
        }
    }

    /**
     * For example, at state 2 steps 0 and 1 get the complete marker in black, step 2 the star in
     * the accent colour, and steps 3 and 4 the disabled marker in grey.
     */
    protected void updataImgAndNameState() {
        int currentState = getState();
        for (int i = 0; i < State_Count; i++) {
            BaseInfo baseInfo = mBaseArray.get(i);
            if (i < currentState) {
                baseInfo.mSignImg.setImageResource(R.drawable.winning_info_point_complete);
                baseInfo.mNameTv.setTextColor(Text_Black);
            } else if (i == currentState) {
                baseInfo.mSignImg.setImageResource(R.drawable.winning_info_star);
                baseInfo.mNameTv.setTextColor(Text_Current);
            } else if (i > currentState) {
                baseInfo.mSignImg.setImageResource(R.drawable.winning_info_point_disable);
                baseInfo.mNameTv.setTextColor(Text_Disable);
            }
        }
    }

    /**
     * Order state 0 gives the address step and 2 gives complete. State 1 gives the receive step
     * when the shipping state is 0 or 1, and the share step when it is 2. Any other combination
     * falls back to the lucky step.
     */
    protected int getState() {
        int state = State_Lucky;
        if (mWinningGood.mOrderState == 0) {
            state = State_Address;
        } else if (1 == mWinningGood.mOrderState) {
            if (mWinningGood.mShoppingState == 0) {
                state = State_SureGet;
            } else if (1 == mWinningGood.mShoppingState) {
                state = State_SureGet;
            } else if (2 == mWinningGood.mShoppingState) {
                state = State_Share;
            }
        } else if (2 == mWinningGood.mOrderState) {
            state = State_Complete;
        }
        return state;
    }

    protected void postAddress() {
        // Nothing is sent unless a user is logged in and an address has been chosen. startLoad is
        // paired with the stopLoad in getSureAddress.
        if (null != DataCore.getInstance().mUserInfo && null != mUserAddressInfo) {
            String token = DataCore.getInstance().getToken();
            String userId = DataCore.getInstance().getId() + "";
            String orderId = mWinningGood.mOrderId;
            String addressId = mUserAddressInfo.mAddressId;
            RequestParams requestParams = new OrderParams(token, userId, orderId, addressId);
            HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.OrderAddress_Type, requestParams);
            startLoad();
        }
    }

    protected void loadGoodData() {
        // Uses the same type split as initView, so only the panel that is visible gets filled.
        if (mWinningGood.mType == 0) {
            ImageLoader.getInstance().displayImage(mWinningGood.mProductImg, mGoodImg, ImageLoadOption.mGoodImgOption);
            mProductName.setText(mWinningGood.mProductName);
            mGoodNumber.setText("第" + mWinningGood.mHNumber + "期-商品" + mWinningGood.mSort);
            mWinningNum.setText(mWinningGood.mLuckNumber);
            mJoinNum.setText(mWinningGood.mUtotal + "人次(中奖率" + mWinningGood.mProgress + "%)");
            mOpenTime.setText(mWinningGood.mPhaseEnd);
        } else if (1 == mWinningGood.mType || 2 == mWinningGood.mType) {
            ImageLoader.getInstance().displayImage(mWinningGood.mProductImg, mChangeGoodImg, ImageLoadOption.mGoodImgOption);
            mChangeGoodName.setText(mWinningGood.mProductName);
            // A count of 1 shows only the price; a price of 10 with count 3 gives "10 x 3个"; a
            // count of 0 or below leaves the text untouched.
            if (1 == mWinningGood.mProductCount) {
                mChangePrice.setText(mWinningGood.mProductPrice + "");
            } else if (1 < mWinningGood.mProductCount) {
                mChangePrice.setText(mWinningGood.mProductPrice + " x " + mWinningGood.mProductCount + "个");
            }
            mChangeTime.setText(mWinningGood.mChangeTime);
        }
    }

    /**
     * The response body is not read. Setting order state 1 makes getState pick its step from the
     * shipping state, and the markers are repainted. initHide is not rerun, so only the confirm
     * block is hidden here.
     */
    protected void getSureAddress(JSONObject jsonObj) {
        mSureAddLayout.setVisibility(View.GONE);
        mWinningGood.mOrderState = 1;
        updataImgAndNameState();
        stopLoad();
    }

    @Override
    public void httpDataCallBack(HttpInfo httpInfo) {
        switch (httpInfo.mHttpType) {
        case OrderAddress_Type:
            getSureAddress(httpInfo.mJsonObj);
            break;
        default:
            break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser keeps whatever address was already held.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
            case To_AddressChose_Page:
                // Replaces any earlier address, including one rebuilt in onCreate; the extra keys
                // must match the ones AddressAct returns.
                mUserAddressInfo = new UserInfo();
                mUserAddressInfo.mName = data.getStringExtra("infousername");
                mUserAddressInfo.mPhone = data.getStringExtra("infouserphone");
                mUserAddressInfo.mAddress = data.getStringExtra("infouseraddress");
                mUserAddressInfo.mAddressId = data.getStringExtra("infoaddressid");
                updataInfo();
                break;
            }
        }
    }

    /**
     * Opens AddressAct with stylekey 1; the result returns under To_AddressChose_Page.
     */
    protected void toAddAddress() {
        Intent intent = new Intent();
        intent.setClass(this, AddressAct.class);
        intent.putExtra("stylekey", 1);
        startActivityForResult(intent, To_AddressChose_Page);
    }

    @Override
    public void onClick(View v) {
        // The new-address and other-address buttons both open the chooser; only the confirm button
        // posts.
        switch (v.getId()) {
        case R.id.new_address_btn:
        case R.id.other_address_btn:
            toAddAddress();
            break;
        case R.id.ok_address_btn:
            postAddress();
            break;
        }
    }

    /**
     * Request code that onActivityResult matches to recognise the address chooser's result.
     */
    public static final int To_AddressChose_Page = 0;

    /**
     * Marker image and label for one progress step.
     */
    public class BaseInfo {
        public ImageView mSignImg;
        public TextView mNameTv;
    }

    /**
     * Address shown on screen; postAddress sends mAddressId to the server.
     */
    public class UserInfo {
        public String mName, mPhone, mAddress, mAddressId;
    }
}
