/*
 * Covers the share-order feed: listing posts, a post's detail with its likes and paged comments,
 * and creating or editing your own posts with photos and input checks. Helpers reach the feed or
 * the my-shares pager from the main screen and post comments through the comment dialog. pickPhoto
 * attaches a photo by answering the picker's result intent with a generated JPEG served from a
 * content URI. Views are located with find, which matches the exact rendered text. Any change in
 * the app's wording therefore breaks these lookups.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.personcenter.AddShareActivity;
import com.bravelix.taoapp.activity.personcenter.MyShareActivity;
import com.bravelix.taoapp.activity.sunsingle.SunSingleDetailActivity;
import com.bravelix.taoapp.model.Comment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareCenterTest extends AppTestBase {

    @Test
    public void browsePosts() {
        MainActivity main = startApp();
        click(main, R.id.vTabShare);
        View list = main.findViewById(R.id.multiListView);
        // The list fills asynchronously, so the test waits for one known post and then expects the
        // other to be present as well.
        waitFor(() -> find(list, "面膜很好用") != null);
        assertTrue(find(list, "双肩包收到了") != null);
    }

    @Test
    public void detailLikeCommentAndMoreComments() throws Exception {
        loginAs("13800138000", "123456");
        SunSingleDetailActivity detail = openPost(startApp(), "面膜很好用");
        // One tap raises the like label from 12 to 13. After that, nine comments take the count
        // from 2 to 11. Each comment is waited for before the next one, so every expected value
        // belongs to its own comment, for example i = 9 expects "11".
        waitFor(() -> "2".equals(text(detail, R.id.textViewcommentcount)));
        assertEquals("羡慕嫉妒恨(12)", text(detail, R.id.imageViewpraise));
        click(detail, R.id.imageViewpraise);
        waitFor(() -> "羡慕嫉妒恨(13)".equals(text(detail, R.id.imageViewpraise)));
        for (int i = 1; i <= 9; i++) {
            // The expected count goes into a new local on every pass, because the lambda can only
            // capture an effectively final variable.
            String count = String.valueOf(2 + i);
            comment(detail, "评论" + i);
            waitFor(() -> count.equals(text(detail, R.id.textViewcommentcount)));
        }
        assertEquals("羡慕嫉妒恨(13)", text(detail, R.id.imageViewpraise));
        ListView comments = detail.findViewById(R.id.listView1);
        // After 11 comments the adapter holds only 10 rows. Tapping "more" must load the eleventh
        // row, at index 10, which is a comment this test did not add.
        assertEquals(10, comments.getAdapter().getCount());
        click(detail, R.id.vClickMore);
        waitFor(() -> comments.getAdapter().getCount() == 11);
        assertEquals("看起来不错", ((Comment) comments.getAdapter().getItem(10)).getContent());
    }

    @Test
    public void blankCommentIsRefused() {
        SunSingleDetailActivity detail = openPost(startApp(), "面膜很好用");
        waitFor(() -> "2".equals(text(detail, R.id.textViewcommentcount)));
        // A comment of only spaces counts as empty. The toast is checked at once, without waiting,
        // so the refusal must happen synchronously on the confirm click.
        comment(detail, "  ");
        assertTrue(toastShown("亲，不能提交空内容哦！"));
    }

    @Test
    public void myPostsCreateWithPhoto() throws Exception {
        loginAs("13800138000", "123456");
        MyShareActivity my = openMyShare();
        View pager = my.findViewById(R.id.viewPager);
        click(my, R.id.radio2);
        // The radio2 page lists trial items that have no post yet. After saving, the new post
        // appears and the trial item must disappear from that list.
        waitFor(() -> find(pager, "免单试用 保湿面膜 10片") != null);
        find(pager, "去晒单").performClick();
        AddShareActivity add = next(my, AddShareActivity.class);
        pickPhoto(add);
        ((EditText) add.findViewById(R.id.txTitle)).setText("我的晒单");
        ((EditText) add.findViewById(R.id.etxContent)).setText("很好用");
        click(add, R.id.vAddShare);
        waitFor(() -> toastShown("保存成功"));
        waitFor(() -> find(pager, "我的晒单") != null && find(pager, "免单试用 保湿面膜 10片") == null);
    }

    @Test
    public void editRejectedPost() throws Exception {
        loginAs("13800138000", "123456");
        MyShareActivity my = openMyShare();
        View pager = my.findViewById(R.id.viewPager);
        // A rejected post opens in edit mode with its title and stored content filled in. The
        // content keeps its HTML tags. After a new photo is added and the post is saved, the
        // rejection label must no longer appear.
        waitFor(() -> find(pager, "未 通 过") != null);
        find(pager, "修改").performClick();
        AddShareActivity add = next(my, AddShareActivity.class);
        assertEquals("修改晒单", text(add, R.id.txHeadTitle));
        assertEquals("<p>保温效果一般。</p>", text(add, R.id.etxContent));
        assertEquals("保温杯晒单", text(add, R.id.txTitle));
        pickPhoto(add);
        click(add, R.id.vAddShare);
        waitFor(() -> toastShown("保存成功"));
        waitFor(() -> find(pager, "保温杯晒单") != null && find(pager, "未 通 过") == null);
    }

    @Test
    public void addShareInputChecks() throws Exception {
        loginAs("13800138000", "123456");
        MyShareActivity my = openMyShare();
        View pager = my.findViewById(R.id.viewPager);
        click(my, R.id.radio2);
        waitFor(() -> find(pager, "去晒单") != null);
        find(pager, "去晒单").performClick();
        AddShareActivity add = next(my, AddShareActivity.class);
        // The checks fire in a fixed order: photo first, then content, then title. A title of one
        // space counts as blank.
        click(add, R.id.vAddShare);
        assertTrue(toastShown("请至少上传一张图片"));
        pickPhoto(add);
        click(add, R.id.vAddShare);
        assertTrue(toastShown("分享内容不能为空"));
        ((EditText) add.findViewById(R.id.etxContent)).setText("很好用");
        ((EditText) add.findViewById(R.id.txTitle)).setText(" ");
        click(add, R.id.vAddShare);
        assertTrue(toastShown("标题不能为空"));
        click(add, R.id.lytAddPic);
        shadowOf(add).clickMenuItem(R.id.menu_pic_select);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // A file URI that does not exist must give the failure toast and add no picture. The count
        // therefore stays at the one photo picked earlier.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///no/such.jpg")));
        assertTrue(toastShown("图片获取失败，换个试试？ ^_^"));
        pickPhoto(add);
        pickPhoto(add);
        shadowOf(add).clickMenuItem(R.id.menu_pic_take);
        // The two picks above bring the total to 3, so even taking a new photo is refused with the
        // three-picture limit.
        assertTrue(toastShown("目前只支持上传3张图片"));
    }

    private static MyShareActivity openMyShare() {
        MainActivity main = startApp();
        click(main, R.id.vTabPerson);
        click(main, R.id.vMyShareOrders);
        return next(main, MyShareActivity.class);
    }

    /**
     * The tap goes to the parent of the matched title label, so it lands on the view that encloses
     * the row and not on the bare text.
     */
    private static SunSingleDetailActivity openPost(MainActivity main, String title) {
        click(main, R.id.vTabShare);
        View list = main.findViewById(R.id.multiListView);
        waitFor(() -> find(list, title) != null);
        ((View) find(list, title).getParent()).performClick();
        return next(main, SunSingleDetailActivity.class);
    }

    private static void comment(SunSingleDetailActivity detail, String text) {
        click(detail, R.id.imageViewcomment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The comment dialog's content frame is expected to hold the input EditText as its first
        // child.
        ViewGroup box = dialog.findViewById(R.id.flDialogMsgContent);
        ((EditText) box.getChildAt(0)).setText(text);
        dialog.findViewById(R.id.btnDialogMsgConfirm).performClick();
    }

    private static void pickPhoto(AddShareActivity add) throws Exception {
        // The child count before the pick serves two purposes. It gives each pick a different
        // content URI, for example /0 and then /1. It also gives the wait at the end its target,
        // which is exactly one more child.
        int before = ((ViewGroup) add.findViewById(R.id.picLayout)).getChildCount();
        click(add, R.id.lytAddPic);
        shadowOf(add).clickMenuItem(R.id.menu_pic_select);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        File jpg = new File(add.getCacheDir(), "pick.jpg");
        // ImageIO writes a real 16x16 RGB JPEG, so the app receives a decodable image. A fresh
        // stream over this file is registered for the URI on every call.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        Uri uri = Uri.parse("content://media/external/images/media/" + before);
        shadowOf(add.getContentResolver()).registerInputStream(uri, new FileInputStream(jpg));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> ((ViewGroup) add.findViewById(R.id.picLayout)).getChildCount() == before + 1);
    }

    /** The first TextView under root showing exactly this text, or null. */
    private static TextView find(View root, String text) {
        // Depth-first and in tree order, checking the root before its children, so the first match
        // wins. A TextView must match the whole text, not part of it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
