/*
 * Shows the user's thief and gold balances, sends single and ten-fold steal requests, and plays
 * their results in dialogs and animations. Every server reply comes back through httpDataCallBack,
 * which sends it on by request type, so loading is a chain: reLoad asks for user info, getUserInfo
 * asks for money, and getUserMoney refreshes the page and asks for the free-steal state. State
 * shared with other screens lives in the DataCore singleton: the steal state, the pending steal
 * count and the change-record page type. On view creation the fragment also checks the app
 * version; it can download an update APK on a worker thread, reporting to a main-thread Handler,
 * and then opens the installer. A background task rotates notice lines into the marquee every five
 * seconds until the view is destroyed.
 */
package com.cybetra.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.FreeNumParams;
import com.cybetra.http.params.KeyIDParams;
import com.cybetra.http.params.StealTimesParams;
import com.cybetra.http.params.VersionParams;
import com.cybetra.model.Steal;
import com.cybetra.model.VersionCheck;
import com.cybetra.tools.FileUtil;
import com.cybetra.ui.activity.ChangeGoodRecordAct;
import com.cybetra.ui.activity.InviteAct;
import com.cybetra.ui.activity.LoginAct;
import com.cybetra.ui.activity.RechargeAct;
import com.cybetra.ui.activity.StealRecordAct;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.base.BaseFragment;
import com.cybetra.ui.view.BoxDialog;
import com.cybetra.ui.view.Btn2Dialog;
import com.cybetra.ui.view.ImageCycleView;
import com.cybetra.ui.view.MessageDialog;
import com.cybetra.ui.view.ProDialog;
import com.cybetra.ui.view.RedEnvelopeAni;
import com.cybetra.ui.view.StealAni;
import com.cybetra.ui.view.UpMarqueeTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ValidFragment lint check is suppressed because the only constructor takes an Activity rather
 * than being empty.
 */
@SuppressLint("ValidFragment")
public class StealFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * onResume compares this with DataCore's mCurFragTag, so data is refreshed only while this
	 * fragment is the current one.
	 */
	public static final String TAG = "Steal";
	public StealFragment(Activity activity)
	{
		super(activity);
	}
	protected TextView mThiefTv;
	protected TextView mGoldTv;

	protected UpMarqueeTextView mNotifyTv;
	/**
	 * Filled on the main thread by setNotifyList and read by the notice task's background loop,
	 * which takes only its size.
	 */
	protected List<String> mNotifyList;
	/**
	 * The notice loop publishes only while this is true; otherwise it keeps sleeping in
	 * five-second steps.
	 */
	protected boolean mNotifyRun = true;
	protected AsyncTask<Void, Integer, Void> mNotifyAsyncTask;
	/**
	 * Set only on the executeOnExecutor path, which is why onDestroyView checks it for null.
	 */
	protected ExecutorService mNotifyExecutor;

	protected RedEnvelopeAni mRedEnvelopeAni;
	protected StealAni mStealAni;

	protected TextView mStealOne;
	protected TextView mStealTen;

	protected LinearLayout mStealLayout;

	/**
	 * Cooldown timers: mOneTimeCount drives the one-steal button (type 0) and mTenTimeCount the
	 * ten-steal button (type 1); startPrison replaces them.
	 */
	protected TimeCount mOneTimeCount;
	protected TimeCount mTenTimeCount;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_steal, null);
		// Views must be found before reLoad and startNotifyAnim, because their replies and
		// progress callbacks write into these views.
		findViewById();
		reLoad();
		startNotifyAnim();
		postVersion();
		return mView;
	}

	protected void findViewById()
	{
		mNotifyTv = mView.findViewById(R.id.notify_tv);
		mThiefTv = mView.findViewById(R.id.my_thief_tv);
		mGoldTv = mView.findViewById(R.id.my_gold_tv);

		mStealOne = mView.findViewById(R.id.steal_one_btn);
		mStealOne.setOnClickListener(this);
		mStealTen = mView.findViewById(R.id.steal_ten_btn);
		mStealTen.setOnClickListener(this);

		mStealLayout = mView.findViewById(R.id.steal_layout);

		mView.findViewById(R.id.steal_rule).setOnClickListener(this);
		mView.findViewById(R.id.steal_top_layout_0).setOnClickListener(this);
		mView.findViewById(R.id.steal_top_layout_1).setOnClickListener(this);
		mView.findViewById(R.id.steal_top_layout_2).setOnClickListener(this);
		mView.findViewById(R.id.steal_top_layout_3).setOnClickListener(this);
		mView.findViewById(R.id.recharge_btn).setOnClickListener(this);
		ImageCycleView advertising = mView.findViewById(R.id.image_cycle);
		advertising.setRatio(75, 32);
		advertising.setItemListener(new ImageCycleView.onItemClickListener()
		{
			@Override
			public void onItemClick(int position)
			{
			}
		});
		advertising.setPointForRelative(ImageCycleView.Buttom_Point_Style);
		advertising.setInterval(3000);
		advertising.notifyDataSetChanged();
		advertising.startAnim();
	}

	protected void loadStealImage()
	{
		double imageWHR = 0.834;
		double stealWR = 0.543;
		LinearLayout.LayoutParams lStealLayout = (LinearLayout.LayoutParams) mStealLayout.getLayoutParams();
		// Worked example: a 1080 px window at density 3 gives 1080 - 4*3 = 1068 px; each button is
		// then (int)(1068*0.543) = 579 wide and (int)(579*0.834) = 482 high, and the row takes
		// that height.
		lStealLayout.width = (int) (mApp.windowInfo.width - (2 * 2) * mApp.windowInfo.density);

		LinearLayout.LayoutParams lStealOne = (LinearLayout.LayoutParams) mStealOne.getLayoutParams();
		lStealOne.width = (int) (lStealLayout.width * stealWR);
		lStealOne.height = (int) (lStealOne.width * imageWHR);

		LinearLayout.LayoutParams lStealTen = (LinearLayout.LayoutParams) mStealTen.getLayoutParams();
		lStealTen.width = (int) (lStealLayout.width * stealWR);
		lStealTen.height = (int) (lStealTen.width * imageWHR);

		lStealLayout.height = lStealOne.height;
		mStealLayout.setLayoutParams(lStealLayout);
		mStealOne.setLayoutParams(lStealOne);
		mStealTen.setLayoutParams(lStealTen);
	}

	public void reLoad()
	{
		// Without a token or a non-zero id it returns silently, so logged-out users get no request
		// and no loading indicator.
		String token = mApp.getToken();
		int id = mApp.getId();
		if (token == null || token.length() == 0 || id == 0)
			return;
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.UserInfo_Type, new KeyIDParams(token, id));
		// The loading started here is stopped in httpDataCallBack when the money reply arrives,
		// the second link of the chain.
		startLoad();
	}

	protected void getUserInfo(JSONObject json)
	{
		// Stores the user, copies the app's token and id into DataCore, then chains the money
		// request.
		DataCore.getInstance().mUserInfo.initUser(json);
		DataCore.getInstance().setTokenAndId(mApp.getToken(), mApp.getId());
		reLoadMoneyNet();
	}

	protected void getUserMoney(JSONObject json)
	{
		DataCore.getInstance().mUserInfo.initMoney(json);
		// The page is refreshed with the new balances before the free-steal state is requested.
		updataPage();
		reLoadStealStateNet();
	}

	protected void reLoadMoneyNet()
	{
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.UserMoney_Type, new KeyIDParams(mApp.getToken(), mApp.getId()));
	}


	protected void reLoadStealStateNet()
	{
		// The argument 0 here and 1 in stealFree select different server actions; both replies
		// come back as FreeNum_Type and end in getFreeNum.
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.FreeNum_Type, new FreeNumParams(0));
	}

	protected void getFreeNum(JSONObject json)
	{
		// -1 stands for no earlier state, so the first reply can never trigger the box below.
		int freeType = -1;
		if (DataCore.getInstance().mStealState == null)
		{
			DataCore.getInstance().mStealState = new Steal(json);
		}
		else
		{
			freeType = DataCore.getInstance().mStealState.mFreeType;
		}
		DataCore.getInstance().mStealState.setFree(json);

		// The box appears only when the stored type changes from 0 to 1. Example: old type 0,
		// reply type 1 with mFreeAcount 3; the box shows 3, its button calls stealFree, which with
		// type 1 and count 3 calls stealTimes(0), and on dismiss the one-steal button reads "3".
		if (freeType == 0 && DataCore.getInstance().mStealState.mFreeType == 1)
		{
			final BoxDialog boxDialog = new BoxDialog(mActivity);
			boxDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					mStealOne.setText("" + DataCore.getInstance().mStealState.mFreeAcount);
				}
			});

			boxDialog.show(DataCore.getInstance().mStealState.mFreeAcount, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					boxDialog.dismiss();
					stealFree();
				}
			});
			// Returning skips the switch because the dismiss listener sets the button text.
			return;
		}

		switch (DataCore.getInstance().mStealState.mFreeType)
		{
			case 0:
				mStealOne.setText("?");
				break;
			case 1:
				mStealOne.setText(DataCore.getInstance().mStealState.mFreeAcount + "");
				break;
			default:
				break;
		}
	}
	protected void getStealMsg(JSONObject json)
	{
		// Acts only when no steal state exists yet; later calls leave both the state and the
		// running timers alone.
		if (DataCore.getInstance().mStealState == null)
		{
			DataCore.getInstance().mStealState = new Steal(json);
			if (DataCore.getInstance().mStealState.isOneInPrison())
			{
				// The server times are in seconds and CountDownTimer takes milliseconds, hence the
				// factor of 1000.
				startPrison(DataCore.getInstance().mStealState.mSimpleTime * 1000, 0);
			}
			if (DataCore.getInstance().mStealState.isTenInPrison())
			{
				startPrison(DataCore.getInstance().mStealState.mMultiTime * 1000, 1);
			}
		}
	}
	protected void startPrison(int time, int stealType)
	{
		// A running timer of the same type is cancelled first so two timers never write to one
		// button; types other than 0 and 1 are ignored.
		if (stealType == 0)
		{
			if (mOneTimeCount != null)
				mOneTimeCount.cancel();
			mOneTimeCount = new TimeCount(time, 1000, stealType);
			mOneTimeCount.start();
			mStealOne.setVisibility(View.VISIBLE);
		}
		else if (1 == stealType)
		{
			if (mTenTimeCount != null)
				mTenTimeCount.cancel();
			mTenTimeCount = new TimeCount(time, 1000, stealType);
			mTenTimeCount.start();
			mStealTen.setVisibility(View.VISIBLE);
		}
	}

	// --------------------------------版本更新---------------------------------
	protected void postVersion()
	{
		String version = mActivity.getResources().getString(R.string.version_name);
		RequestParams params = new VersionParams(version);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.VersionCheck_Type, params);
	}

	protected void getVersion(JSONObject json)
	{
		final VersionCheck version = new VersionCheck(json);
		// mIsForce 0 shows nothing, 1 a two-button box that can be closed without updating, 2 a
		// one-button dialog; any other value also shows nothing.
		if (version.mIsForce != 0)
		{
			if (1 == version.mIsForce)
			{
				BaseActivity.showBtnBox(mActivity, "发现新版本更新", version.mFunc, new Btn2Dialog.OnBtnListener()
				{

					@Override
					public void onClick()
					{
						// The force level is passed on so that, in forced mode, a failure or
						// cancel can finish the activity.
						toUpdataPage(version.mUpdataUrl, version.mIsForce);
					}
				}, null, "立马更新");
			}
			else if (2 == version.mIsForce)
			{
				MessageDialog messageDialog = new MessageDialog(mActivity);
				messageDialog.showDialog("发现新版本更新", version.mFunc, new MessageDialog.OnBtnListener()
				{

					@Override
					public void onClick()
					{
						toUpdataPage(version.mUpdataUrl, version.mIsForce);
					}
				}, "立马更新");
			}
		}
	}
	protected void toUpdataPage(String url, final int isForce)
	{
		// An empty url, a null one or the literal text "null" all count as missing.
		if (url == null || url.length() == 0 || "null".equals(url))
		{
			Log.e("Updata", "url = " + url);
			if (isForce == 2)
			{
				showMessageBox(mActivity, "下载失败", "请从各大应用商店重新下载最新版本！", new MessageDialog.OnBtnListener()
				{
					@Override
					public void onClick()
					{
						mActivity.finish();
					}
				});
			}
			else
			{
				showToast("下载失败，请从各大应用商店重新下载最新版本！");
			}
			return;
		}
		// Set before the thread starts; the progress dialog's cancel clears it, and the download
		// loop checks it between chunks.
		mRunDownload = true;
		if (mProdialog == null)
			mProdialog = new ProDialog(mActivity);
		mProdialog.showDialog("版本更新进度", new ProDialog.Listener()
		{
			@Override
			public void onCancle()
			{
				mRunDownload = false;
				mProdialog.dismiss();
				// This deletes whatever file the field points to at that moment; downFile may
				// already have renamed it after the url's last segment.
				FileUtil.delete(UPDATE_SERVERAPK);
				if (isForce == 2)
					mActivity.finish();
			}

			@Override
			public void onBack()
			{
			}
		});
		downFile(url);
	}

	/** 下载保存路径 */
	private File UPDATE_SERVERAPK = new File(FileUtil.MAINFILE, "cybetra.apk");
	private ProDialog mProdialog;
	private boolean mRunDownload = false;

	public void update()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the package installer on the downloaded file through a file Uri, then finishes the
		// activity.
		intent.setDataAndType(Uri.fromFile(UPDATE_SERVERAPK), "application/vnd.android.package-archive");
		startActivity(intent);
		mActivity.finish();
	}
	/**
	 * Built on the thread that creates the fragment, so handleMessage runs on the main thread and
	 * may touch the dialog. The what codes come from downFile: 238 completion, 255 progress with
	 * the percent in arg1, 0 failure.
	 */
	@SuppressLint("HandlerLeak")
	Handler mDownloadHandler = new Handler()
												{
													public void handleMessage(Message msg)
													{
														switch (msg.what)
														{
															case 238:
																mProdialog.dismiss();
																update();
																break;
															case 255:
																mProdialog.setPro(msg.arg1);
																break;
															case 0:
																showToast("下载失败，请从各大应用商店重新下载最新版本！");
																break;
														}
													}
												};

	/**
	 * Runs the HTTP GET on a new thread and reports back only through mDownloadHandler, since
	 * views may not be touched off the main thread.
	 */
	public void downFile(final String url)
	{
		new Thread()
		{
			public void run()
			{
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				FileOutputStream fileOutputStream = null;
				try
				{
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					if (is != null)
					{
						// Example: ".../files/app-2.apk" splits on "/" and the last piece,
						// "app-2.apk", becomes the file name in FileUtil.MAINFILE.
						String[] split = url.split("[/]");
						UPDATE_SERVERAPK = new File(FileUtil.MAINFILE, split[split.length - 1]);
						// a file of another length is left from a broken or another download: fetched again
						if (!UPDATE_SERVERAPK.exists() || UPDATE_SERVERAPK.length() != length)
						{
							FileUtil.mkdir(FileUtil.MAINFILE);
							fileOutputStream = new FileOutputStream(UPDATE_SERVERAPK);
							byte[] buf = new byte[1024];
							int ch = -1;
							int count = 0;
							// The flag is checked after each read, so a cancel stops writing at
							// the next 1024-byte chunk.
							while ((ch = is.read(buf)) != -1 && mRunDownload)
							{
								fileOutputStream.write(buf, 0, ch);
								count += ch;
								// Percent as a long so count*100 cannot overflow int: with length
								// 2,048,000 and count 1,024,000 this gives 102,400,000 / 2,048,000
								// = 50.
								mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(255, (int) ((long) count * 100 / length), 0));
							}
							fileOutputStream.flush();
						}
					}
					if (fileOutputStream != null)
						fileOutputStream.close();
					// When a file of matching length already existed nothing is written and this
					// goes straight to completion, reusing that file.
					if (mRunDownload)
					{
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(238));
					}
					// 下载完成通知安装
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// the failure is told; the dialog's cancel ends the update as it does
					if (mRunDownload)
						mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(0));
				}
				finally
				{
					// the file and the connection with its response stream are let go whatever happened
					try
					{
						if (fileOutputStream != null)
							fileOutputStream.close();
					}
					catch (IOException e)
					{
					}
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * Sends each reply to its handler by request type; types not listed are ignored.
	 */
	@Override
	public void httpDataCallBack(HttpInfo info)
	{
		switch (info.mHttpType)
		{
			case UserInfo_Type:
				getUserInfo(info.mJsonObj);
				break;
			case UserMoney_Type:
				getUserMoney(info.mJsonObj);
				// Ends the loading indicator that reLoad started.
				stopLoad();
				break;
			case StealTimes_Type:
				stealNetLogic(info.mJsonObj);
				break;
			case TTInfo_Type:
				getTTInfo(info.mJsonObj);
				break;
			case FreeNum_Type:
				getFreeNum(info.mJsonObj);
				break;
			case VersionCheck_Type:
				getVersion(info.mJsonObj);
				break;
			default:
				break;
		}
	}

	protected void postTTInfo()
	{
		// Sent with no parameters; the reply becomes the notice list through getTTInfo.
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.TTInfo_Type, null);
	}

	protected void getTTInfo(JSONObject json)
	{
		setNotifyList(json);
	}

	protected void stealNetLogic(JSONObject json)
	{
		Steal steal = new Steal(json);
		initRedEnvelopeAni();
		// The checks run in this order and the first match wins, so a reply counting as both a
		// prize and a success only shows the prize.
		if (steal.isGood())
		{// 中了免费领奖
			mRedEnvelopeAni.showGood(steal.mGood, new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Page type 1 is set before the record screen opens; the same value is used by
					// the third top button.
					DataCore.getInstance().mChangePageType = 1;
					toPage(ChangeGoodRecordAct.class);
					mRedEnvelopeAni.dismiss();
				}
			});
		}
		else if (steal.isRedEnvelops())
		{// 中了红包
			mRedEnvelopeAni.showRedEnvelope(steal.mRedEnvelope, null);
		}
		else if (steal.isSuccess())
		{// 成功 金币
			mRedEnvelopeAni.showGold(steal.mAmount, null);
		}
		else if (steal.isInPrison())
		{// 入狱
			showToast(steal.mMsg);
			// mCurStealTimes, 0 for one steal and 1 for ten, picks both the duration field and the
			// timer. Example: times 1 and mMultiTime 30 give startPrison(30000, 1) on the ten
			// button.
			startPrison((DataCore.getInstance().mCurStealTimes == 0 ? steal.mSimpleTime : steal.mMultiTime) * 1000, DataCore.getInstance().mCurStealTimes);
		}
		else
		{
			mStealAni.setInfo(steal.mMsg);
		}

		reLoadMoneyNet();
		// Reset only after the prison branch has read it, so this order matters.
		DataCore.getInstance().mCurStealTimes = 0;
	}

	public void updataPage()
	{
		if (DataCore.getInstance().isLoaded())
		{
			setSingleNumText(mThiefTv, DataCore.getInstance().mUserInfo.mMoney.mThief + "");
			setSingleNumText(mGoldTv, DataCore.getInstance().mUserInfo.mMoney.mGold + "");
		}
		else
		{
			// Logged out: zero balances are shown and both cooldowns are cleared.
			setSingleNumText(mThiefTv, "0");
			setSingleNumText(mGoldTv, "0.00");
			clearTimer();
		}
	}

	/**
	 * Longer text gets a smaller size in sp (the single-argument setTextSize unit). Example:
	 * "1234567.89" has length 10 and gets 22; text over 12 characters keeps its previous size.
	 */
	private void setSingleNumText(TextView tv, String text)
	{
		int length = text.length();
		tv.setText(text);
		if (length <= 6)
		{
			tv.setTextSize(39);
		}
		else if (length <= 7)
		{
			tv.setTextSize(33);
		}
		else if (length <= 8)
		{
			tv.setTextSize(28);
		}
		else if (length <= 9)
		{
			tv.setTextSize(25);
		}
		else if (length <= 10)
		{
			tv.setTextSize(22);
		}
		else if (length <= 11)
		{
			tv.setTextSize(21);
		}
		else if (length <= 12)
		{
			tv.setTextSize(20);
		}
	}

	protected void clearTimer()
	{
		// cancel does not call onFinish, so it is called by hand to reset the button text; the
		// timer fields stay non-null.
		if (mOneTimeCount != null)
		{
			mOneTimeCount.cancel();
			mOneTimeCount.onFinish();
		}
		if (mTenTimeCount != null)
		{
			mTenTimeCount.cancel();
			mTenTimeCount.onFinish();
		}
	}

	public void onResume()
	{
		super.onResume();
		// Refreshes only when DataCore marks this fragment as current.
		if(TAG.equals(DataCore.getInstance().mCurFragTag))
		{
			changeData();
		}
	}

	@Override
	public void changeData()
	{
		// Notices and balances are refreshed every time; the free-steal state only when logged in.
		postTTInfo();
		updataPage();
		if (DataCore.getInstance().isLoaded())
		{
			reLoadStealStateNet();
		}
	}

	protected void showStealAni()
	{
		// Created once and reused; setInfo("") clears the previous result until stealNetLogic
		// fills it.
		if (mStealAni == null)
			mStealAni = new StealAni(mActivity);
		mStealAni.show();
		mStealAni.setInfo("");
	}
	protected void initRedEnvelopeAni()
	{
		if (mRedEnvelopeAni == null)
			mRedEnvelopeAni = new RedEnvelopeAni(mActivity);
	}


	protected void stealFree()
	{
		// Order of checks: login, then state present, then free count, then type. Before the first
		// FreeNum reply the state is null and the tap does nothing.
		if (!DataCore.getInstance().isLoaded())
		{
			toPage(LoginAct.class);
			return;
		}
		if (DataCore.getInstance().mStealState == null)
			return;
		// A non-zero type with zero count means the free steals are used up; type 0 is never
		// blocked here.
		if (DataCore.getInstance().mStealState.mFreeType != 0 && DataCore.getInstance().mStealState.mFreeAcount == 0)
		{
			showMessageBox(mActivity, "今日免费次数已用尽，请明天再来", "");
			return;
		}
		if (DataCore.getInstance().mStealState.mFreeType == 0)
		{
			// Type 0 asks the server with argument 1; the reply returns to getFreeNum, where a
			// change to type 1 opens the box.
			HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.FreeNum_Type, new FreeNumParams(1));
			showStealAni();
		}
		else
		{
			stealTimes(0);
		}
	}

	/**
	 * times is 0 from the one-steal path and 1 from the ten button; isCanSteal decides from it
	 * whether the thief balance allows the steal.
	 */
	protected void stealTimes(int times)
	{
		if (!DataCore.getInstance().isLoaded())
		{
			toPage(LoginAct.class);
		}
		else if (!DataCore.getInstance().isCanSteal(times))
		{
			showMessageBox(mActivity, "小偷数量不足，请及时充值", "");
		}
		else
		{
			// Stored before the request so stealNetLogic knows which button a prison result
			// applies to.
			DataCore.getInstance().mCurStealTimes = times;
			RequestParams params = new StealTimesParams(DataCore.getInstance().getToken(), DataCore.getInstance().getId(), times);
			HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.StealTimes_Type, params);
			showStealAni();
		}
	}
	/**
	 * Cooldown countdown that writes the remaining time into the one- or ten-steal button, chosen
	 * by mStealType, once per second.
	 */
	class TimeCount extends CountDownTimer
	{
		protected int mStealType;
		public TimeCount(long millisInFuture, long countDownInterval, int stealType)
		{
			super(millisInFuture, countDownInterval);
			mStealType = stealType;
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			if (mStealType == 0)
			{
				mStealOne.setText("");
				mStealOne.setVisibility(View.VISIBLE);
			}
			else if (1 == mStealType)
			{
				mStealTen.setText("");
				mStealTen.setVisibility(View.VISIBLE);
			}
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			// the remaining time is a duration, not a local clock time
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Example: 3,725,000 ms remaining prints as 01:02:05; durations of 24 hours or more
			// wrap past "HH".
			String hms = formatter.format(millisUntilFinished);
			if (mStealType == 0)
			{
				mStealOne.setText(hms);
			}
			else if (1 == mStealType)
			{
				mStealTen.setText(hms);
			}
		}
	}
	/**
	 * 通知初始化
	 */
	protected void setNotifyList(JSONObject json)
	{
		// Creates the list if needed; a reply without "data" or "list" keeps the previous notices.
		if (mNotifyList == null)
		{
			mNotifyList = new ArrayList<String>();
		}
		JSONObject data = json.optJSONObject("data");
		if (data == null)
			return;
		JSONArray list = data.optJSONArray("list");
		if (list == null)
			return;
		// The list is cleared only after both lookups succeed, then refilled in reply order with
		// optString.
		mNotifyList.clear();
		int size = list.length();
		for (int i = 0; i < size; i++)
		{
			mNotifyList.add(list.optString(i));
		}
	}

	/**
	 * 通知动画
	 */
	@SuppressLint("NewApi")
	protected void startNotifyAnim()
	{
		// Created only when null, and onDestroyView nulls it, so each new view starts a fresh
		// task.
		if (mNotifyList == null)
			mNotifyList = new ArrayList<String>();
		if (mNotifyAsyncTask == null)
			mNotifyAsyncTask = new AsyncTask<Void, Integer, Void>()
																{
																	int i = 0;
																	@Override
																	protected Void doInBackground(Void... params)
																	{
																		// ends when onDestroyView cancels it
																		while (!isCancelled())
																		{
																			if (mNotifyRun)
																			{
																				// The index wraps to 0 at the end. With three
																				// notices it shows 0, 1, 2, 0, ...; with none it
																				// publishes 0, which onProgressUpdate skips.
																				if (i >= mNotifyList.size())
																					i = 0;
																				publishProgress(i);
																				i++;
																			}
																			try
																			{
																				Thread.sleep(5000);
																			}
																			catch (InterruptedException e)
																			{
																				e.printStackTrace();
																			}
																		}
																		return null;
																	}

																	@Override
																	protected void onProgressUpdate(Integer... values)
																	{
																		// Checked again on the main thread because
																		// setNotifyList can shrink the list between publish
																		// and display.
																		if (values[0] < mNotifyList.size())
																			mNotifyTv.setText("" + mNotifyList.get(values[0]));
																	}
																};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// A private single-thread executor keeps this endless loop off AsyncTask's shared
			// serial executor, where it would block every later task.
			mNotifyAsyncTask.executeOnExecutor(mNotifyExecutor = Executors.newSingleThreadExecutor());
		}
		else
		{
			mNotifyAsyncTask.execute();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The notice loop and its thread end with the view it writes into; onCreateView starts new ones.
		mNotifyAsyncTask.cancel(true);
		// cancel(true) interrupts the sleeping thread; the InterruptedException is caught and the
		// loop then ends on isCancelled.
		mNotifyAsyncTask = null;
		if (mNotifyExecutor != null)
			mNotifyExecutor.shutdown();
	}

	/**
	 * Opens cls when logged in, the login screen otherwise.
	 */
	protected void loginPage(Class<?> cls)
	{
		if (DataCore.getInstance().isLoaded())
			toPage(cls);
		else
			toPage(LoginAct.class);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.steal_top_layout_0:
				loginPage(StealRecordAct.class);
				break;
			case R.id.steal_top_layout_1:// 小偷换取大咖记录
				// Page type 0 is stored before the record screen opens, since ChangeGoodRecordAct
				// reads it from DataCore.
				DataCore.getInstance().mChangePageType = 0;
				loginPage(ChangeGoodRecordAct.class);
				break;
			case R.id.steal_top_layout_2:// 大咖换走记录
				// Page type 1 is set only when logged in; otherwise the stored type is left
				// unchanged.
				if (DataCore.getInstance().isLoaded())
				{
					DataCore.getInstance().mChangePageType = 1;
					toPage(ChangeGoodRecordAct.class);
				}
				else
				{
					toPage(LoginAct.class);
				}
				break;
			case R.id.steal_top_layout_3:// 邀请记录
				loginPage(InviteAct.class);
				break;
			case R.id.steal_one_btn:
				stealFree();
				break;
			case R.id.steal_ten_btn:
				stealTimes(1);
				break;
			case R.id.steal_rule:
				toWebPage("规则说明", "file:///android_asset/steal_gold_rule.html");
				break;
			case R.id.recharge_btn:// 充值
				loginPage(RechargeAct.class);
				break;
			default:
				break;
		}
	}
}
