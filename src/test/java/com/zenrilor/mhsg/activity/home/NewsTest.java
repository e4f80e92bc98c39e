/*
 * Drives the notice, recipe and teaching plan screens against the server's news data. It covers
 * lists paged ten at a time, pull to refresh, publishing with a class chooser and the photo
 * picker, deleting, and following a picked class. Photos are real JPEG files written to
 * DCIM/Camera with increasing modification times, so the picker finds them in a fixed order.
 */
package com.zenrilor.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenrilor.mhsg.AppTest;
import com.zenrilor.mhsg.photo.PhotoPickerActivity;
import com.zenrilor.mhsg.photo.PhotoPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import launcher.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Notices, recipes, teaching plans, publishing with classes and photos, the picture viewer. */
public class NewsTest extends AppTest {

    /**
     * Logs in and taps the given tile on the home tab.
     */
    private static Host open(String tile) throws Exception {
        Host host = loggedIn();
        host.tap("rb1");
        host.tap(tile);
        return host;
    }

    private static ListView list(Host host) {
        return (ListView) host.view("videos_lv");
    }

    private static String firstRowText(Host host, String id) {
        // Reads a view of row 0 of the visible list, with the id name resolved at run time.
        return ((TextView) list(host).getChildAt(0).findViewById(host.front().getResources()
                .getIdentifier(id, "id", host.front().getPackageName()))).getText().toString();
    }

    /** Pictures taken with the device's camera. */
    private static void photos(int count) throws Exception {
        // Writes count JPEGs of 40 by 30 pixels named IMG_0 upward, each one second newer than the
        // one before, so IMG_(count − 1) is the newest.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            file.setLastModified(1700000000000L + i * 1000L);
        }
    }

    private JsonObject newestNews() {
        // The last entry of the server's news array, where the test expects a newly published
        // notice to be.
        return server.data().getAsJsonArray("news").get(server.data().getAsJsonArray("news").size() - 1)
                .getAsJsonObject();
    }

    @Test
    public void noticesListAndPullToRefresh() throws Exception {
        Host host = open("tv_natice");
        // Three notices are seeded, and the first one has two images in its own grid.
        host.waitFor(() -> list(host).getAdapter().getCount() == 3);
        assertEquals("本周五下午举行亲子运动会，请家长准时参加。", firstRowText(host, "notice_content"));
        assertEquals(2, ((GridView) list(host).getChildAt(0).findViewById(
                com.zenrilor.mhsg.R.id.notice_gv)).getAdapter().getCount());
        JsonObject added = server.data().getAsJsonArray("news").get(0).getAsJsonObject().deepCopy();
        added.addProperty("id", "99");
        added.addProperty("news_content", "今天下午停水");
        // A createtime one minute past now, in seconds, makes the added notice the newest, so
        // after the refresh it must sort to the top.
        added.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000 + 60));
        server.data().getAsJsonArray("news").add(added);
        // A downward drag from row 0 triggers the refresh.
        host.drag("videos_lv", 0, 1);
        host.waitFor(() -> list(host).getAdapter().getCount() == 4);
        assertEquals("今天下午停水", firstRowText(host, "notice_content"));
    }

    @Test
    public void olderNoticesLoadAtTheEnd() throws Exception {
        // Nine older copies of notice 2 make 12 in all: a first page of 10, then 2 more.
        addOlderCopies("news", 2, 9, "createtime");
        Host host = open("tv_natice");
        host.waitFor(() -> list(host).getAdapter().getCount() == 10);
        list(host).setSelection(9);
        host.waitFor(() -> list(host).getAdapter().getCount() == 12);
        list(host).setSelection(11);
        // Reaching the end again finds nothing more, so a toast appears and the count stays at 12.
        host.waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list(host).getAdapter().getCount());
    }

    @Test
    public void publishNoticeToOneClassWithAPhoto() throws Exception {
        photos(2);
        Host host = open("tv_natice");
        host.tap("iv_send");
        assertTrue(host.front() instanceof SendActivity);
        // Publishing with no text is refused with a toast.
        host.tap("btn_complete");
        assertEquals("请发布点内容吧！", ShadowToast.getTextOfLatestToast());

        host.tap("tv_choose");
        host.waitFor(() -> ((ListView) host.view("lv_parent")).getAdapter().getCount() == 3);
        // ll_parent switches the chooser to the class list; checking row 1 picks 中一班, which then
        // shows with a trailing "...".
        host.tap("ll_parent");
        ((ListView) host.view("lv_parent")).getChildAt(1).findViewById(com.zenrilor.mhsg.R.id.cb_choose).performClick();
        host.tap("iv_right");
        assertEquals("中一班...", ((TextView) host.view("tv_choose")).getText().toString());

        // Cell 0 of the empty photo grid opens the picker.
        host.item("gridView", 0);
        assertTrue(host.front() instanceof PhotoPickerActivity);
        host.waitFor(() -> ((GridView) host.view("picker_grid")).getAdapter().getCount() == 2);
        host.item("picker_grid", 0);
        host.item("picker_grid", 1);
        host.tap("picker_done");
        GridView grid = (GridView) host.view("gridView");
        // The two photos in pick order, then an entry named 000000 that is gone once nine photos
        // are picked.
        assertEquals(Arrays.asList("IMG_1.jpg", "IMG_0.jpg", "000000"), names(grid));
        host.item("gridView", 0);
        assertTrue(host.front() instanceof PhotoPreviewActivity);
        // Deleting in the preview removes the photo it opened on, the first one.
        host.tap("preview_delete");
        host.tap("preview_done");
        assertEquals(Arrays.asList("IMG_0.jpg", "000000"), names((GridView) host.view("gridView")));

        host.type("et_context", "明天中一班春游");
        host.tap("btn_complete");
        host.waitFor(() -> host.front() instanceof NoticeActivity && list(host).getAdapter().getCount() == 4);
        assertEquals("明天中一班春游", firstRowText(host, "notice_content"));
        // The stored notice holds visible_type "2", cid_str "2" and one image.
        assertEquals("2", newestNews().get("visible_type").getAsString());
        assertEquals("2", newestNews().get("cid_str").getAsString());
        assertEquals(1, newestNews().getAsJsonArray("news_images").size());
    }

    private static ArrayList<String> names(GridView grid) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(new File((String) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void chooserGroupsAndSingleClasses() throws Exception {
        Host host = open("tv_natice");
        host.tap("iv_send");
        host.tap("tv_choose");
        // Waits for the chooser's three lv_all rows.
        host.waitFor(() -> ((ListView) host.view("lv_all")).getChildCount() == 3);
        // Confirming without checking anything chooses the whole kindergarten.
        host.tap("iv_right");
        assertEquals("全体幼儿园", ((TextView) host.view("tv_choose")).getText().toString());

        host.tap("tv_choose");
        host.waitFor(() -> ((ListView) host.view("lv_all")).getChildCount() == 3);
        // Checking cb_teacher narrows the choice to all teachers.
        host.tap("cb_teacher");
        host.tap("iv_right");
        assertEquals("全体幼儿园教师", ((TextView) host.view("tv_choose")).getText().toString());

        host.tap("tv_choose");
        host.waitFor(() -> ((ListView) host.view("lv_all")).getChildCount() == 3);
        ((ListView) host.view("lv_all")).getChildAt(0).findViewById(com.zenrilor.mhsg.R.id.cb_choose).performClick();
        host.tap("iv_right");
        assertEquals("中一班...", ((TextView) host.view("tv_choose")).getText().toString());
    }

    @Test
    public void ninePhotosAtMostAndThenNoPhotoCell() throws Exception {
        photos(10);
        Host host = open("tv_natice");
        host.tap("iv_send");
        host.item("gridView", 0);
        host.waitFor(() -> ((GridView) host.view("picker_grid")).getAdapter().getCount() == 10);
        // All ten are tapped, and the tenth is refused with 最多选择9张图片, leaving nine.
        for (int i = 0; i < 10; i++) host.item("picker_grid", i);
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        host.tap("picker_done");
        ArrayList<String> names = names((GridView) host.view("gridView"));
        assertEquals(9, names.size());
        // With nine photos the grid has no 000000 entry.
        assertTrue(!names.contains("000000"));
    }

    @Test
    public void recipesArePublishedAndDeleted() throws Exception {
        Host host = open("tv_recipes");
        host.waitFor(() -> list(host).getAdapter().getCount() == 2);
        host.tap("iv_send");
        assertEquals("发送食谱", ((TextView) host.view("tv_title")).getText().toString());
        host.waitFor(() -> server.data().getAsJsonArray("classes").size() > 0);
        host.type("et_context", "周一午餐：番茄鸡蛋面");
        host.tap("btn_complete");
        // After publishing, RecipesActivity is back in front with three recipes, the new one
        // first.
        host.waitFor(() -> host.front() instanceof RecipesActivity && list(host).getAdapter().getCount() == 3);
        assertEquals("周一午餐：番茄鸡蛋面", firstRowText(host, "tv_content"));
        // Deleting row 0 only confirms with a toast; the row goes away after a refresh drag.
        host.tap("tv_delete");
        host.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        host.drag("videos_lv", 0, 1);
        host.waitFor(() -> list(host).getAdapter().getCount() == 2);
        assertTrue(!firstRowText(host, "tv_content").equals("周一午餐：番茄鸡蛋面"));
    }

    @Test
    public void recipesRefreshWithoutNetworkThenAScroll() throws Exception {
        // Eight older copies of item 4 bring the recipe list to ten.
        addOlderCopies("news", 4, 8, "createtime");
        Host host = open("tv_recipes");
        host.waitFor(() -> list(host).getAdapter().getCount() == 10);
        // With the server stopped, the refresh ends in 网络错误, and a further drag leaves no rows
        // shown.
        server.stop();
        host.drag("videos_lv", 0, 2);
        host.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        host.drag("videos_lv", 3, 0);
        assertEquals(0, list(host).getChildCount());
    }

    @Test
    public void teachingPlansFollowThePickedClass() throws Exception {
        Host host = open("tv_plan");
        host.waitFor(() -> list(host).getAdapter().getCount() > 0);
        String first = firstRowText(host, "tv_content");
        host.tap("iv_right");
        host.item("videos_lv", 1);
        // Picking the second class replaces the first plan with one that mentions 中一班.
        host.waitFor(() -> list(host).getAdapter().getCount() > 0 && !firstRowText(host, "tv_content").equals(first));
        assertTrue(firstRowText(host, "tv_content").contains("中一班"));
    }
}
