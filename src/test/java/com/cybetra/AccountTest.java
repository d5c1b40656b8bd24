/*
 * Runs each account flow under Robolectric, from MainAct through to the stub server, and checks
 * both what the screens show and what the server stored. The helpers build on one another:
 * accountTab launches the app on the account tab, loginScreen opens LoginAct from it, and signIn
 * and signOut go through the real screens. Later tests therefore sign out and back in to prove a
 * change was stored. Input from outside the app enters at its boundary. sms broadcasts a built
 * PDU, deliverCode sends the code the server kept, and scan answers a pending scanner request.
 * Camera, gallery and crop answers are fed back through the activity shadows.
 */
package com.cybetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybetra.global.DataCore;
import com.cybetra.stub.AccountApi;
import com.cybetra.stub.StubServer;
import com.cybetra.tools.BitmapTools;
import com.cybetra.tools.ClipboardTools;
import com.cybetra.ui.activity.AddressAct;
import com.cybetra.ui.activity.ChangeGoodRecordAct;
import com.cybetra.ui.activity.ChangePwdAct;
import com.cybetra.ui.activity.ForgetPhoneAct;
import com.cybetra.ui.activity.InviteAct;
import com.cybetra.ui.activity.InviteBindingAct;
import com.cybetra.ui.activity.LoginAct;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.activity.MyStairAct;
import com.cybetra.ui.activity.RechargeAct;
import com.cybetra.ui.activity.RechargeRecordAct;
import com.cybetra.ui.activity.RegistPhoneAct;
import com.cybetra.ui.activity.SettingsAct;
import com.cybetra.ui.activity.SettingsUserAct;
import com.cybetra.ui.activity.ShareAct;
import com.cybetra.ui.activity.StealRecordAct;
import com.cybetra.ui.activity.WinningAct;
import com.cybetra.ui.activity.WithdrawalsAct;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.base.TtbApplication;
import com.cybetra.ui.view.Btn2Dialog;
import com.cybetra.ui.view.BtnListDialog;
import com.cybetra.ui.view.EditDialog;
import com.cybetra.ui.view.MessageDialog;
import com.cybetra.ui.view.QRCodeDialog;
import com.cybetra.wxapi.WXEntryActivity;
import com.cybetra.zxing.CaptureActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The account jobs, each from the app's start: sign-in, register, passwords, profile, settings, invitations. */
public class AccountTest extends AppTestBase {
	/**
	 * Cast to the app's own class for the token, id and first-run calls the tests make.
	 */
	final TtbApplication app = (TtbApplication) RuntimeEnvironment.getApplication();

	/** Clears a field and types into it one key at a time, as a user does. */
	static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		// Deleting and appending one character at a time passes every intermediate text through
		// the field's watchers, as real typing does. The register and password screens enable
		// their buttons from those watchers.
		while (field.length() > 0) {
			field.getText().delete(field.length() - 1, field.length());
		}
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	/** Waits for a dialog of this type to show and returns it. */
	Dialog shown(Class<? extends Dialog> type) {
		// The latest dialog is checked on every poll, so an older dialog of another type that is
		// still showing does not end the wait.
		waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for a message box and gives its title and message. */
	String message() {
		Dialog dialog = shown(MessageDialog.class);
		// Joined with "|", so a box with an empty message reads "title|", the form the tests
		// compare against.
		return ((TextView) dialog.findViewById(R.id.dialog_title)).getText() + "|" + ((TextView) dialog.findViewById(R.id.dialog_mesage)).getText();
	}

	/** Presses a button of the dialog shown last. */
	void dialogClick(int id) {
		// performClick returns false when the view has no click listener, so the assert catches a
		// button that is not wired.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
		idle();
	}

	static View tab(MainAct main) {
		return main.getSupportFragmentManager().findFragmentByTag("account").getView();
	}

	void tabClick(MainAct main, int id) {
		assertTrue(tab(main).findViewById(id).performClick());
		idle();
	}

	static String started(Activity from) {
		// Pops the next started intent from the shadow's queue, so each call consumes one start.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	MainAct accountTab() {
		app.setFirst();
		MainAct main = (MainAct) launch();
		// Selecting the fifth navigation entry shows the fragment that tab and tabClick find by
		// the tag "account".
		click(main, R.id.main_navigation_five);
		return main;
	}

	LoginAct loginScreen(MainAct main) {
		tabClick(main, R.id.login_btn);
		return next(main);
	}

	void signIn(MainAct main, String phone, String password) {
		LoginAct login = loginScreen(main);
		type(login, R.id.account_et, phone);
		type(login, R.id.password_et, password);
		click(login, R.id.login_btn);
		// The refusals in phoneSignInChecksRulesThenKeepsTokenAndId leave LoginAct open, so
		// isFinishing turns true only once a successful answer has been handled.
		waitFor("sign-in", login::isFinishing);
		reshow(main);
	}

	void signOut(MainAct main) {
		// Read before signing out, because the wait below checks that this user's apikey was
		// emptied on the server.
		int id = DataCore.getInstance().getId();
		tabClick(main, R.id.settings_btn);
		SettingsAct settings = next(main);
		click(settings, R.id.quit_layout);
		shown(Btn2Dialog.class);
		dialogClick(R.id.dialog_sure);
		assertTrue(settings.isFinishing());
		waitFor("sign-out", () -> server.users.get(id).optString("apikey").isEmpty());
		// a request of the ended session still out is answered before the next sign-in
		quiet();
		reshow(main);
	}

	/** The phone receives an SMS: the system's broadcast with one GSM SMS-DELIVER PDU, text in UCS-2. */
	void sms(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(0x04);
		// The address length counts digits, not bytes: 14 for the sender deliverCode uses.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits are packed two to a byte, with each pair swapped and an F pad when the count is
		// odd. "10690000000001" starts with the bytes 0x01 and 0x96.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0);
		pdu.write(0x08);
		pdu.writeBytes(new byte[] {0x52, 0x21, 0x71, 0x22, 0x03, 0x50, 0x23});
		// UTF-16BE gives two bytes per character here, matching the UCS-2 text the comment above
		// names. The length byte that follows is that byte count, not the character count.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.writeBytes(text);
		// The "pdus" extra is an array of raw PDUs, as the system's SMS_RECEIVED broadcast carries
		// them; this message fits in one.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()}));
		idle();
	}

	/** The SMS gateway delivers the code the server keeps for this phone. */
	String deliverCode(String phone) {
		// The code exists only once the app's send-code request has reached the stub, so this
		// waits for that request.
		waitFor("SMS code", () -> server.module(AccountApi.class).codes.containsKey(phone));
		String code = server.module(AccountApi.class).codes.get(phone);
		// Sent as a broadcast, so the app has to find the code in the text itself; the register
		// test checks that it lands in verify_et.
		sms("10690000000001", "【偷你妹】您的验证码是" + code + "，10分钟内有效。");
		return code;
	}

	/** A scanning app answers CaptureActivity's request with the code it read. */
	void scan(Activity caller, String code) {
		// Answers the pending request without running CaptureActivity;
		// aFriendScansTheSavedInviteCardAndIsBound runs the real decoder instead.
		IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
		shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("code", code));
	}

	SettingsUserAct profile(MainAct main) {
		tabClick(main, R.id.user_settings_layout);
		return next(main);
	}

	@Test
	public void accountTabShowsBalancesAndOpensEachRow() {
		MainAct main = signedIn();
		View tab = tab(main);
		assertEquals("30", text(tab, R.id.my_thief_tv));
		assertEquals("500.0", text(tab, R.id.my_gold_tv));
		assertEquals("小明", text(tab, R.id.displayname_tv));
		assertEquals(View.GONE, tab.findViewById(R.id.login_btn).getVisibility());
		assertNotNull(((ImageView) tab.findViewById(R.id.face_img)).getDrawable());
		// rows and screens are parallel arrays: row i must start screens[i], so both arrays change
		// together.
		int[] rows = {R.id.user_settings_layout, R.id.my_stair_layout, R.id.winnings_record_layout, R.id.recharge_record_layout,
				R.id.change_good_layout, R.id.steal_record_layout, R.id.recharge_layout, R.id.invite_layout, R.id.account_address,
				R.id.share_layout, R.id.red_layout};
		Class<?>[] screens = {SettingsUserAct.class, MyStairAct.class, WinningAct.class, RechargeRecordAct.class,
				ChangeGoodRecordAct.class, StealRecordAct.class, RechargeAct.class, InviteAct.class, AddressAct.class, ShareAct.class,
				WithdrawalsAct.class};
		// started pops each click's start, so the rows are checked one after another without
		// finishing the opened screens.
		for (int i = 0; i < rows.length; i++) {
			tabClick(main, rows[i]);
			assertEquals(screens[i].getName(), started(main));
		}
	}

	@Test
	public void phoneSignInChecksRulesThenKeepsTokenAndId() {
		LoginAct login = loginScreen(accountTab());
		// Each try breaks one rule: a 10-digit phone, a 3-character password, then a wrong
		// password for a registered phone.
		String[][] tries = {{"1380000000", "abc123", "手机号码格式不正确！"}, {"13800000001", "abc", "密码长度为6到16位"},
				{"13800000001", "abc124", "手机号或密码错误"}};
		for (String[] t : tries) {
			type(login, R.id.account_et, t[0]);
			type(login, R.id.password_et, t[1]);
			click(login, R.id.login_btn);
			String shown = message();
			assertTrue(shown, shown.contains(t[2]));
			dialogClick(R.id.dialog_sure);
			assertFalse(login.isFinishing());
		}
		// The phone from the last try is still in its field, so only the password is retyped.
		type(login, R.id.password_et, "abc123");
		click(login, R.id.login_btn);
		waitFor("sign-in", login::isFinishing);
		assertEquals(server.users.get(1).optString("apikey"), app.getToken());
		assertEquals(1, app.getId());
		assertEquals(30, DataCore.getInstance().mUserInfo.mMoney.mThief);
		// The money request must come after the last login call; the server log's order proves it.
		assertTrue(server.log.indexOf("user/userMoneyInfo") > server.log.lastIndexOf("user/login"));
	}

	@Test
	public void weChatSignInMakesANewUser() {
		MainAct main = accountTab();
		LoginAct login = loginScreen(main);
		click(login, R.id.weichatlogin_layout);
		weChatAnswers();
		reshow(login);
		assertTrue(login.isFinishing());
		JSONObject user = server.users.get(DataCore.getInstance().getId());
		assertEquals("wx_user", user.optString("unionid"));
		assertEquals(user.optString("apikey"), app.getToken());
		// The stub starts with five users (see the binding test below), so a sixth means this
		// sign-in created one.
		assertEquals(6, server.users.size());
		reshow(main);
		assertEquals("微信用户wx_user", text(tab(main), R.id.displayname_tv));
	}

	@Test
	public void weChatSignInOfABoundAccountOrACancelledOne() throws Exception {
		LoginAct login = loginScreen(accountTab());
		click(login, R.id.weichatlogin_layout);
		// The user cancels in WeChat, whose answer then carries ERR_USER_CANCEL
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		// Drops the start the WeChat button queued, so that start is not taken for a later one.
		shadowOf(app).getNextStartedActivity();
		// The cancel answer reaches WXEntryActivity the way WeChat delivers it, written into the
		// intent extras.
		start(new Intent(login, WXEntryActivity.class).putExtras(bundle));
		reshow(login);
		assertEquals("取消微信登录", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertFalse(DataCore.getInstance().isLoaded());

		// With this unionid on user 2, the next WeChat answer matches an existing account, and the
		// user count stays at five.
		server.users.get(2).put("unionid", "wx_user");
		click(login, R.id.weichatlogin_layout);
		weChatAnswers();
		assertEquals(2, DataCore.getInstance().getId());
		assertEquals(5, DataCore.getInstance().mUserInfo.mMoney.mThief);
		assertEquals(5, server.users.size());
	}

	@Test
	public void registerWithSmsCodeAndInviteCodeThenSignIn() throws Exception {
		// The clipboard text holds an invite code in brackets; RegistPhoneAct offers it in a
		// dialog on opening, accepted just below.
		ClipboardTools.copy("复制这条信息，打开手机偷你妹进行邀请绑定 -我的邀请码【D4E5F6】", app);
		MainAct main = accountTab();
		LoginAct login = loginScreen(main);
		click(login, R.id.regist_btn);
		RegistPhoneAct regist = next(login);
		shown(Btn2Dialog.class);
		dialogClick(R.id.dialog_sure);
		assertEquals("D4E5F6", text(regist, R.id.invite_et));
		// A scanned code then replaces the pasted one.
		click(regist, R.id.sweep_btn);
		scan(regist, "A1B2C3");
		assertEquals("A1B2C3", text(regist, R.id.invite_et));
		type(regist, R.id.phone_et, "13900000009");
		click(regist, R.id.verify_btn);
		// The button stays disabled while the request's countdown runs.
		assertFalse(regist.findViewById(R.id.verify_btn).isEnabled());
		// The app fills the field from the SMS on its own.
		assertEquals(deliverCode("13900000009"), text(regist, R.id.verify_et));
		type(regist, R.id.pw_et, "qwe123");
		assertTrue(regist.findViewById(R.id.ok_btn).isEnabled());
		click(regist, R.id.ok_btn);
		waitFor("register", regist::isFinishing);
		// Registration opens a new MainAct rather than going back to the old one.
		MainAct home = next(regist);
		JSONObject user = server.module(AccountApi.class).byMobile("13900000009");
		assertEquals("A1B2C3", user.getString("invite_key"));
		assertEquals(user.getInt("id"), app.getId());
		click(home, R.id.main_navigation_five);
		// Signing out and back in with the chosen password proves the server stored it.
		signOut(home);
		signIn(home, "13900000009", "qwe123");
		assertEquals(user.getInt("id"), DataCore.getInstance().getId());
	}

	@Test
	public void registerRefusesATakenPhoneAndAWrongCode() {
		LoginAct login = loginScreen(accountTab());
		click(login, R.id.regist_btn);
		RegistPhoneAct regist = next(login);
		type(regist, R.id.phone_et, "13800000001");
		click(regist, R.id.verify_btn);
		assertEquals("该手机号已注册|", message());
		dialogClick(R.id.dialog_sure);
		type(regist, R.id.phone_et, "13900000008");
		// Even the refused request started the countdown; only after 60 seconds of looper time
		// does the button read "重新验证" and accept a click.
		assertFalse(regist.findViewById(R.id.verify_btn).isEnabled());
		org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("重新验证", text(regist, R.id.verify_btn));
		click(regist, R.id.verify_btn);
		String code = deliverCode("13900000008");
		// One more than the delivered code, kept to four digits: "0041" becomes "0042" and "9999"
		// becomes "0000".
		type(regist, R.id.verify_et, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		type(regist, R.id.pw_et, "qwe123");
		click(regist, R.id.ok_btn);
		assertEquals("验证码错误|", message());
		assertFalse(regist.isFinishing());
		// A refused registration must leave no user with this phone.
		assertEquals(null, server.module(AccountApi.class).byMobile("13900000008"));
	}

	@Test
	public void forgottenPasswordIsResetBySmsCodeAndSignsIn() {
		LoginAct login = loginScreen(accountTab());
		click(login, R.id.forget_pw_btn);
		ForgetPhoneAct forget = next(login);
		type(forget, R.id.phone_et, "13800000002");
		click(forget, R.id.verify_btn);
		deliverCode("13800000002");
		type(forget, R.id.pw_et, "newpw88");
		type(forget, R.id.repeat_pwd, "newpw88");
		click(forget, R.id.ok_btn);
		assertEquals("密码修改成功！|", message());
		dialogClick(R.id.dialog_sure);
		assertTrue(forget.isFinishing());
		// ForgetPhoneAct returns to the same LoginAct, still open, for the sign-in with the new
		// password.
		type(login, R.id.account_et, "13800000002");
		type(login, R.id.password_et, "newpw88");
		click(login, R.id.login_btn);
		waitFor("sign-in", login::isFinishing);
		assertEquals(2, DataCore.getInstance().getId());
	}

	@Test
	public void changedPasswordIsTheOneTheNextSignInTakes() {
		MainAct main = signedIn();
		SettingsUserAct profile = profile(main);
		click(profile, R.id.forget_passwod_layout);
		ChangePwdAct change = next(profile);
		// pasted entries count as typed ones; a short one disables again
		for (int id : new int[] {R.id.old_password, R.id.new_password, R.id.repeat_password}) {
			((EditText) change.findViewById(id)).setText("abc123");
		}
		assertTrue(change.findViewById(R.id.ok_btn).isEnabled());
		((EditText) change.findViewById(R.id.new_password)).setText("abc");
		assertFalse(change.findViewById(R.id.ok_btn).isEnabled());
		// The button is enabled with a wrong old password and a valid new pair; the refusal comes
		// only after the click.
		type(change, R.id.old_password, "abc124");
		type(change, R.id.new_password, "xyz789");
		type(change, R.id.repeat_password, "xyz789");
		assertTrue(change.findViewById(R.id.ok_btn).isEnabled());
		click(change, R.id.ok_btn);
		assertEquals("原密码错误|", message());
		dialogClick(R.id.dialog_sure);
		type(change, R.id.old_password, "abc123");
		assertTrue(change.findViewById(R.id.ok_btn).isEnabled());
		click(change, R.id.ok_btn);
		assertEquals("登录密码修改成功！|", message());
		dialogClick(R.id.dialog_sure);
		assertTrue(change.isFinishing());
		// The profile screen is closed too, so signOut clicks the settings row on the tab.
		profile.finish();
		signOut(main);
		signIn(main, "13800000001", "xyz789");
		assertEquals(1, DataCore.getInstance().getId());
	}

	@Test
	public void nicknameChangeIsWhatUserInfoReturns() throws Exception {
		MainAct main = signedIn();
		SettingsUserAct profile = profile(main);
		click(profile, R.id.setting_name);
		((EditText) shown(EditDialog.class).findViewById(R.id.dialog_edit)).setText("阿明");
		dialogClick(R.id.dialog_sure);
		assertEquals("用户名修改成功！|", message());
		dialogClick(R.id.dialog_sure);
		// A successful rename also closes the profile screen.
		assertTrue(profile.isFinishing());
		assertEquals("阿明", AccountApi.publicUser(server.users.get(1)).getString("display_name"));
		reshow(main);
		assertEquals("阿明", text(tab(main), R.id.displayname_tv));
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingsUserAct profile = profile(signedIn());
		click(profile, R.id.setting_head);
		shown(BtnListDialog.class);
		// dialog_btn2 is the gallery choice, as the ACTION_PICK request shows; dialog_btn1 further
		// down is the camera.
		dialogClick(R.id.dialog_btn2);
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// A cancelled crop must upload nothing: the single changepic request counted at the end
		// comes from the camera path.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

		click(profile, R.id.setting_head);
		dialogClick(R.id.dialog_btn1);
		IntentForResult take = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		// the screen is rebuilt while the camera is open
		profile = recreate(profile);
		// After the rebuild, the screen must still know the camera's output Uri, which the crop
		// request then opens.
		shadowOf(profile).receiveResult(take.intent, Activity.RESULT_OK, null);
		crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		Bitmap photo = Bitmap.createBitmap(255, 255, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		// The crop answer carries the image as a Bitmap in the "data" extra.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor("upload", () -> DataCore.getInstance().mUserInfo.mUser.mPhotoPath.startsWith("file://"));
		assertTrue(new File(Uri.parse(DataCore.getInstance().mUserInfo.mUser.mPhotoPath).getPath()).exists());
		try (InputStream in = new URL(server.users.get(1).getString("photo_path")).openStream()) {
			// 0xFF 0xD8 is the JPEG start-of-image marker, so the server holds a JPEG.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		assertEquals(1, asked("user/changepic"));
	}

	@Test
	public void weChatBindingRefusedForAnotherUsersAccountThenBound() throws Exception {
		SettingsUserAct profile = profile(signedIn());
		assertEquals("尚未绑定微信", text(profile, R.id.weichat_binding_tv));
		// User 2 already holds the unionid that the WeChat answer carries, so this first binding
		// conflicts.
		server.users.get(2).put("unionid", "wx_user");
		click(profile, R.id.weichat_binding_layout);
		weChatAnswers();
		reshow(profile);
		assertEquals("该微信已绑定其他账号|", message());
		dialogClick(R.id.dialog_sure);
		assertEquals("尚未绑定微信", text(profile, R.id.weichat_binding_tv));
		// Emptying it lets the same answer bind to user 1.
		server.users.get(2).put("unionid", "");
		click(profile, R.id.weichat_binding_layout);
		weChatAnswers();
		reshow(profile);
		assertEquals("已绑定微信", text(profile, R.id.weichat_binding_tv));
		assertEquals("wx_user", server.users.get(1).getString("unionid"));
	}

	@Test
	public void settingsCacheAboutFaqAndSignOut() throws Exception {
		MainAct main = signedIn();
		File cached = new File(app.getCacheDir(), "page.json");
		// A 2048-byte file makes the shown cache size nonzero before clearing.
		java.nio.file.Files.write(cached.toPath(), new byte[2048]);
		tabClick(main, R.id.settings_btn);
		SettingsAct settings = next(main);
		assertFalse(text(settings, R.id.cache_tv).equals("0.00KB"));
		click(settings, R.id.cache);
		shown(Btn2Dialog.class);
		dialogClick(R.id.dialog_sure);
		assertEquals("0.00KB", text(settings, R.id.cache_tv));
		assertFalse(cached.exists());
		click(settings, R.id.about_us_layout);
		assertTrue(text(next(settings), R.id.version_tv).startsWith("版本号："));
		click(settings, R.id.normal_question_layout);
		ListView list = (ListView) next(settings).findViewById(R.id.list_view);
		assertEquals(app.getResources().getStringArray(R.array.questions).length, list.getAdapter().getCount());
		// Clicking the first question marks its answer as shown.
		list.performItemClick(null, 0, 0);
		assertTrue(((com.cybetra.model.Question) list.getAdapter().getItem(0)).showAnswer);
		settings.finish();
		signOut(main);
		// After sign-out the token is empty, the login button is back, and an account row starts
		// LoginAct instead of its own screen.
		assertEquals("", app.getToken());
		assertEquals(View.VISIBLE, tab(main).findViewById(R.id.login_btn).getVisibility());
		tabClick(main, R.id.invite_layout);
		assertEquals(LoginAct.class.getName(), started(main));
	}

	@Test
	public void inviteFiguresRefreshAndShareText() throws Exception {
		MainAct main = signedIn();
		tabClick(main, R.id.invite_layout);
		InviteAct invite = next(main);
		// The figures arrive by request after the screen opens, so the asserts wait for them.
		waitFor("figures", () -> text(invite, R.id.invite_a_num_tv).length() > 0);
		assertEquals("邀请码   A1B2C3", text(invite, R.id.my_invity_key_tv));
		assertEquals("12.5", text(invite, R.id.red_money_tv));
		assertEquals("成功邀请：2人|总消费：470.0元|提成(10.0%):|40.0", text(invite, R.id.invite_a_num_tv) + "|" + text(invite, R.id.invite_a_amount_tv)
				+ "|" + text(invite, R.id.invite_a_per_tv) + "|" + text(invite, R.id.invite_a_percentage_tv));
		assertEquals("成功邀请：1人|总消费：200.0元|提成(5.0%):|10.0", text(invite, R.id.invite_b_num_tv) + "|" + text(invite, R.id.invite_b_amount_tv)
				+ "|" + text(invite, R.id.invite_b_per_tv) + "|" + text(invite, R.id.invite_b_percentage_tv));
		// User 2 now has user 1 as inviter, so the refreshed count rises to 3.
		server.users.get(2).put("invite_key", "A1B2C3");
		// A downward drag on the swipe layout starts a pull refresh.
		drag(invite.findViewById(R.id.swipe_ly), 20, 420);
		waitFor("refresh", () -> text(invite, R.id.invite_a_num_tv).equals("成功邀请：3人"));
		// a failed refresh ends too: the next pull asks again
		server.route("user/myInvite", req -> {
			throw new StubServer.ApiError("E9000001", "服务器繁忙");
		});
		int before = asked("user/myInvite");
		drag(invite.findViewById(R.id.swipe_ly), 20, 420);
		assertEquals("服务器繁忙|", message());
		dialogClick(R.id.dialog_sure);
		drag(invite.findViewById(R.id.swipe_ly), 20, 420);
		// before + 2 counts the failed pull and the one after it; the second request is sent only
		// if the failure ended the first refresh.
		waitFor("refresh again", () -> asked("user/myInvite") == before + 2);

		click(invite, R.id.share_invite_btn);
		// The share menu is a PopupWindow, taken from the application's shadow.
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		assertTrue(share.getContentView().findViewById(R.id.weichat_layout).performClick());
		idle();
		assertFalse(share.isShowing());
		shown(Btn2Dialog.class);
		dialogClick(R.id.dialog_sure);
		// Sharing to WeChat copies a text holding the invite code, and getInviteCode reads it
		// back.
		assertEquals("A1B2C3", ClipboardTools.getInviteCode(app));
	}

	@Test
	public void aFriendScansTheSavedInviteCardAndIsBound() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainAct main = signedIn();
		tabClick(main, R.id.invite_layout);
		InviteAct invite = next(main);
		click(invite, R.id.qr_dialog_iv);
		ImageView qr = (ImageView) shown(QRCodeDialog.class).findViewById(R.id.dialog_qr_code);
		// The card is drawn after the dialog opens; the wait ends once its drawable is wider than
		// 64 px.
		waitFor("the card", () -> BitmapTools.drawableToBitmap(qr.getDrawable()).getWidth() > 64);
		assertTrue(qr.performClick());
		// Clicking the card saved it under external storage at this path, as the toast reports.
		File card = new File(Environment.getExternalStorageDirectory(), "tounimei/QR_Code.jpg");
		assertEquals("已保存到本地：" + card.getPath(), ShadowToast.getTextOfLatestToast());
		invite.finish();
		reshow(main);
		signOut(main);
		// User 2 signs in to scan user 1's saved card.
		signIn(main, "13800000002", "abc123");
		click(main, R.id.main_navigation_five);
		SettingsUserAct profile = profile(main);
		click(profile, R.id.invite_binding_layout);
		InviteBindingAct bind = next(profile);
		click(bind, R.id.sweep_btn);
		IntentForResult request = shadowOf(bind).getNextStartedActivityForResult();
		// Runs the real CaptureActivity on the saved file and hands its result code and intent
		// back to the binding screen.
		CaptureActivity capture = start(new Intent(request.intent).setData(Uri.fromFile(card)));
		shadowOf(bind).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("A1B2C3", text(bind, R.id.invite_et));
		click(bind, R.id.ok_btn);
		shown(Btn2Dialog.class);
		dialogClick(R.id.dialog_sure);
		waitFor("binding", bind::isFinishing);
		assertEquals("A1B2C3", server.users.get(2).optString("invite_key"));
	}

	@Test
	public void inviterCodeFromTheClipboardIsBound() {
		SettingsUserAct profile = profile(signedIn());
		assertEquals("尚未绑定邀请人", text(profile, R.id.inkey_tv));
		ClipboardTools.copy("复制这条信息，打开手机偷你妹进行邀请绑定 -我的邀请码【D4E5F6】", app);
		click(profile, R.id.invite_binding_layout);
		InviteBindingAct bind = next(profile);
		shown(Btn2Dialog.class);
		dialogClick(R.id.dialog_sure);
		assertEquals("D4E5F6", text(bind, R.id.invite_et));
		click(bind, R.id.ok_btn);
		shown(Btn2Dialog.class);
		dialogClick(R.id.dialog_sure);
		waitFor("binding", bind::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("D4E5F6", server.users.get(1).optString("invite_key"));
		reshow(profile);
		assertEquals("已绑定邀请人", text(profile, R.id.inkey_tv));
	}

	@Test
	public void inviterCodeRefusals() {
		SettingsUserAct profile = profile(signedIn());
		click(profile, R.id.invite_binding_layout);
		InviteBindingAct bind = next(profile);
		click(bind, R.id.ok_btn);
		assertEquals("邀请码不能为空|", message());
		dialogClick(R.id.dialog_sure);
		click(bind, R.id.sweep_btn);
		scan(bind, "A1B2C3");
		// The scanned code is the user's own. Each try ends by typing ZZZ999 for the next one, a
		// code no user holds.
		String[][] tries = {{"A1B2C3", "不能绑定自己的邀请码|"}, {"ZZZ999", "邀请码不存在|"}};
		for (String[] t : tries) {
			assertEquals(t[0], text(bind, R.id.invite_et));
			click(bind, R.id.ok_btn);
			// Each binding attempt asks for confirmation before its request is sent.
			shown(Btn2Dialog.class);
			dialogClick(R.id.dialog_sure);
			assertEquals(t[1], message());
			dialogClick(R.id.dialog_sure);
			type(bind, R.id.invite_et, "ZZZ999");
		}
		assertFalse(bind.isFinishing());
		// Neither refusal may bind user 1.
		assertEquals("", server.users.get(1).optString("invite_key"));
	}

	@Test
	public void rejectedTokenEndsTheSession() throws Exception {
		MainAct main = signedIn();
		// A fresh server-side sign-in for user 1 makes the app's stored token fail on the next
		// request, which clears the session asserted below.
		server.module(AccountApi.class).signIn(server.users.get(1));
		tabClick(main, R.id.invite_layout);
		InviteAct invite = next(main);
		assertEquals("登录已过期，请重新登录|", message());
		assertEquals("", app.getToken());
		assertEquals(0, app.getId());
		assertFalse(DataCore.getInstance().isLoaded());
		invite.finish();
		reshow(main);
		assertEquals(View.VISIBLE, tab(main).findViewById(R.id.login_btn).getVisibility());
	}

	@Test
	public void anEditBoxWithoutATitleShowsNothing() {
		MainAct main = later();
		// An empty title shows no edit dialog.
		BaseActivity.showEditBox(main, "", "昵称", value -> { });
		assertFalse(ShadowDialog.getLatestDialog() instanceof EditDialog);
	}
}
