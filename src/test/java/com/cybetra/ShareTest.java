/*
 * Covers sharing photos of won goods: the world feed with its paging and refresh, one share's
 * detail, the three tabs of my shares, and posting a share with three photos and a comment. The
 * test plays camera and gallery itself. photo answers the started intent with a JPEG written by
 * ImageIO, either to the camera's output path or as a file Uri from the gallery. postFirstWaiting
 * chains three such photos and a comment into one post. The tests then read back what the server
 * stores, including the uploaded images' sizes, and check that a posted share moves from review to
 * done at the next feed load.
 */
package com.cybetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cybetra.http.HttpData;
import com.cybetra.model.Share;
import com.cybetra.stub.StubServer;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.activity.ShareAct;
import com.cybetra.ui.activity.ShareEditAct;
import com.cybetra.ui.activity.ShareInfoAct;
import com.cybetra.ui.adapter.MyShareAdapter;
import com.cybetra.ui.fragment.ShareFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class ShareTest extends AppTestBase {
	private void waitForCount(ListView list, int count) {
		// Needs an adapter holding exactly count rows. It serves both growth and reset, such as 25
		// going back to 10 on a refresh.
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	private ShareAct myShares(MainAct main) {
		// My shares opens from the fifth navigation tab's share_layout.
		click(main, R.id.main_navigation_five);
		click(main, R.id.share_layout);
		return next(main);
	}

	private File jpeg(String path, int width, int height) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		// Writes a blank RGB JPEG of the given size. mkdirs first lets the file be written even
		// when its folder does not exist yet.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Taps a photo slot, picks camera or gallery in the list dialog; that app gives back a photo of this size. */
	private void photo(ShareEditAct edit, int slot, boolean camera, int width, int height) throws IOException {
		click(edit, slot);
		// dialog_btn1 is the camera choice and dialog_btn2 the gallery choice in the slot's list
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.dialog_btn1 : R.id.dialog_btn2).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
			Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The camera writes to the Uri the app put in EXTRA_OUTPUT and returns no data, so the
			// file goes there before the OK result.
			jpeg(out.getPath(), width, height);
			shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
			// The gallery result carries the picked photo as a file Uri in its data, with a
			// separate file name per slot.
			File picked = jpeg(RuntimeEnvironment.getApplication().getCacheDir() + "/gallery" + slot + ".jpg", width, height);
			shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		}
		// idle lets the app finish handling the photo before the next step.
		idle();
	}

	/** From my shares' waiting tab: the first won good gets three photos and the comment, and is posted. */
	private void postFirstWaiting(ShareAct mine, String comment) throws IOException {
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		waitForCount(list, 10);
		frame(list);
		list.getChildAt(0).findViewById(R.id.share_btn).performClick();
		ShareEditAct edit = next(mine);
		// External storage is marked mounted before any photo is taken.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		photo(edit, R.id.img_0_tv, false, 300, 200);
		// Only slot 1 uses the camera, at 1600 × 1200.
		photo(edit, R.id.img_1_tv, true, 1600, 1200);
		photo(edit, R.id.img_2_tv, false, 640, 480);
		((EditText) edit.findViewById(R.id.msg_et)).setText(comment);
		click(edit, R.id.right_tv);
		waitFor("posted", edit::isFinishing);
	}

	@Test
	public void worldFeedRefreshesPagesAndOpensAShare() {
		MainAct main = signedIn();
		click(main, R.id.main_navigation_four);
		View feed = main.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG).getView();
		ListView list = (ListView) feed.findViewById(R.id.listView1);
		// Pages come in tens: 10, then 20, then 25, the last page of five being short.
		waitForCount(list, 10);
		pull(list, true);
		waitForCount(list, 20);
		pull(list, true);
		waitForCount(list, 25);
		// a short page ends the feed: pulling up asks for no more
		int before = asked("bylbs/lists");
		pull(list, true);
		assertEquals(before, asked("bylbs/lists"));
		// A pull down reloads from the first page, back to 10 rows, at the cost of exactly one
		// more bylbs/lists request.
		pull(list, false);
		waitForCount(list, 10);
		assertEquals(before + 1, asked("bylbs/lists"));

		frame(list);
		View row = list.getChildAt(0);
		assertEquals("小明", text(row, R.id.user_name_tv));
		row.performClick();
		ShareInfoAct info = next(main);
		// The detail repeats the row's comment, and the row's good name is the detail's name with
		// the 商品： prefix.
		assertEquals(text(row, R.id.msg_tv), text(info, R.id.msg_tv));
		assertEquals(text(row, R.id.good_name_tv), "商品：" + text(info, R.id.pro_name_tv));
		// each photo, once loaded, spans the screen's width at its own aspect (the placeholders are square)
		int width = info.getResources().getDisplayMetrics().widthPixels;
		for (int slot : new int[] {R.id.layout_0, R.id.layout_1, R.id.layout_2}) {
			ViewGroup.LayoutParams lp = ((ViewGroup) info.findViewById(slot)).getChildAt(0).getLayoutParams();
			waitFor("photo sized", () -> lp.width == width && lp.height == width);
		}
	}

	@Test
	public void pullingUpBeforeTheFeedHasLoadedLeavesItToARefresh() throws Exception {
		MainAct main = later();
		// With the server down, the first load and the pull up that follows both come before any
		// page has loaded.
		server.stop();
		click(main, R.id.main_navigation_four);
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG).getView().findViewById(R.id.listView1);
		pull(list, true);
		// Port 0 lets the system pick any free port, so BASE_URL_HTTP is pointed at the new server
		// before the pull down loads the first ten rows.
		server = StubServer.start(0);
		HttpData.BASE_URL_HTTP = server.url();
		pull(list, false);
		waitForCount(list, 10);
	}

	@Test
	public void myShareTabsEachPage() {
		ShareAct mine = myShares(signedIn());
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		int[] tabs = {R.id.linear_click_0, R.id.linear_click_1, R.id.linear_click_2};
		// Row totals after one pull up per tab: waiting 12, review 11 and done 11, each starting
		// from ten.
		int[] totals = {12, 11, 11};
		for (int tab = 0; tab < 3; tab++) {
			if (tab > 0) {
				click(mine, tabs[tab]);
			}
			// The selected tab's button is disabled, and its first row's mShareType equals the tab
			// index 0, 1 or 2.
			assertFalse(mine.findViewById(tabs[tab]).isEnabled());
			waitForCount(list, 10);
			assertEquals(tab, ((MyShareAdapter) list.getAdapter()).mShareData.get(0).mShareType);
			// the next page joins the list
			pull(list, true);
			waitForCount(list, totals[tab]);
		}
		frame(list);
		// After the loop the done tab is shown, and its first row has the review layout hidden.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.review_layout).getVisibility());
	}

	@Test
	public void postAShareWithThreePhotos() throws Exception {
		ShareAct mine = myShares(signedIn());
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		waitForCount(list, 10);
		// The first waiting share is kept so the one in review can be checked for the same order
		// number.
		Share won = ((MyShareAdapter) list.getAdapter()).mShareData.get(0);
		postFirstWaiting(mine, "收到了，很喜欢");
		assertEquals("晒单成功，等待审核", ShadowToast.getTextOfLatestToast());

		// in review with its comment and the three photos it sent, each one pixel smaller (the camera's halved first)
		reshow(mine);
		click(mine, R.id.linear_click_1);
		waitFor("in review", () -> ((MyShareAdapter) list.getAdapter()).mShareData.get(0).mShareType == 1);
		Share sent = ((MyShareAdapter) list.getAdapter()).mShareData.get(0);
		assertEquals("收到了，很喜欢", sent.mComment);
		assertEquals(won.mOrderSn, sent.mOrderSn);
		// Expected served sizes: 300 × 200 becomes 299 × 199, and the camera's 1600 × 1200 is
		// halved to 800 × 600 and then becomes 799 × 599. 640 × 480 becomes 639 × 479.
		int[][] sizes = {{299, 199}, {799, 599}, {639, 479}};
		for (int i = 0; i < 3; i++) {
			// Each photo is fetched from its comment photo URL on the test server.
			BufferedImage served = ImageIO.read(new URL(sent.getCommentPhotoPath(i)));
			assertEquals(sizes[i][0], served.getWidth());
			assertEquals(sizes[i][1], served.getHeight());
		}
		frame(list);
		// In review, the first row shows its review layout.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.review_layout).getVisibility());
	}

	@Test
	public void aShareWithoutThreePhotosAndACommentIsNotSent() throws Exception {
		ShareAct mine = myShares(signedIn());
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		waitForCount(list, 10);
		frame(list);
		list.getChildAt(0).findViewById(R.id.share_btn).performClick();
		ShareEditAct edit = next(mine);
		photo(edit, R.id.img_0_tv, false, 300, 200);
		// a gallery address that no provider answers and that is no file leaves its slot empty
		click(edit, R.id.img_1_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.provider/images/7")));
		((EditText) edit.findViewById(R.id.msg_et)).setText("只有一张");
		click(edit, R.id.right_tv);
		Dialog box = ShadowDialog.getLatestDialog();
		assertEquals("尚未完成晒单编辑，晒单文字为200字以内，晒单图片需要3张~", text(box, R.id.dialog_title));
		box.dismiss();
		// All three slots are then filled but the comment emptied. The box shows again, the screen
		// stays and no uploadPic request is ever sent.
		photo(edit, R.id.img_1_tv, false, 300, 200);
		photo(edit, R.id.img_2_tv, false, 300, 200);
		((EditText) edit.findViewById(R.id.msg_et)).setText("");
		click(edit, R.id.right_tv);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());
		assertFalse(server.log.contains("bylbs/uploadPic"));
	}

	@Test
	public void aPostedSharePassesReviewAtTheNextFeedLoad() throws Exception {
		MainAct main = signedIn();
		ShareAct mine = myShares(main);
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		waitForCount(list, 10);
		// The order number of the first waiting share, used later to check that it has left that
		// tab.
		String sn = ((MyShareAdapter) list.getAdapter()).mShareData.get(0).mOrderSn;
		postFirstWaiting(mine, "第二天就到了");
		reshow(mine);
		click(mine, R.id.linear_click_1);
		waitFor("in review", () -> ((MyShareAdapter) list.getAdapter()).mShareData.get(0).mShareType == 1);
		click(mine, R.id.linear_click_0);
		// The waiting tab's first row is now a different order.
		waitFor("waiting again", () -> ((MyShareAdapter) list.getAdapter()).mShareData.get(0).mShareType == 0);
		assertFalse(sn.equals(((MyShareAdapter) list.getAdapter()).mShareData.get(0).mOrderSn));
		mine.finish();
		reshow(main);

		// Loading the world feed is what moves the share through review. It comes first in the
		// feed, after which the review tab is empty and the done tab starts with it.
		click(main, R.id.main_navigation_four);
		ListView feed = (ListView) main.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG).getView().findViewById(R.id.listView1);
		waitForCount(feed, 10);
		frame(feed);
		assertEquals("第二天就到了", text(feed.getChildAt(0), R.id.msg_tv));
		// reviewed: my review tab is empty, the done tab starts with it
		mine = myShares(main);
		ListView done = (ListView) mine.findViewById(R.id.listView1);
		waitForCount(done, 10);
		click(mine, R.id.linear_click_1);
		waitForCount(done, 0);
		click(mine, R.id.linear_click_2);
		waitForCount(done, 10);
		assertEquals("第二天就到了", ((MyShareAdapter) done.getAdapter()).mShareData.get(0).mComment);
	}
}
