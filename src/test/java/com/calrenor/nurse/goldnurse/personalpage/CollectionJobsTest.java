/*
 * Tests the saved-articles list: paging, opening one article, choosing rows to delete, the empty
 * state, and retrying a failed load of the next page. Each test gets its own backend; most tests
 * log in as the default nurse, and one logs in as a second account with two saved articles.
 * waitForRows polls until the adapter holds the expected count and the ListView has laid out rows
 * when any are expected. tapRow and title turn an adapter position into a child index by
 * subtracting the first visible position. savedIds reads the server's store to check what was
 * really deleted.
 */
package com.calrenor.nurse.goldnurse.personalpage;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.knowledgepage.KnowledgeJobsTest;
import com.calrenor.nurse.goldnurse.personalpage.activity.mycollection.MyCollectionActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.mycollection.MyCollectionInfoActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Opens "我的收藏" as the personal tab does (no extras) and waits for its list. */
    private static MyCollectionActivity openSaved(final int rows) {
        final MyCollectionActivity saved = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitForRows(saved, rows);
        return saved;
    }

    private static void waitForRows(final MyCollectionActivity saved, final int rows) {
        // The second condition compares two booleans: children must exist when rows > 0, and none
        // when rows is 0. For example, rows 0 waits for an emptied adapter and no child views.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(saved).getAdapter().getCount() == rows && list(saved).getChildCount() > 0 == rows > 0;
            }
        });
    }

    private static ListView list(MyCollectionActivity saved) {
        return saved.findViewById(R.id.rlv_my_collection);
    }

    private static void tapRow(MyCollectionActivity saved, int position) {
        ListView list = list(saved);
        // The adapter position is turned into a child index by subtracting the first visible
        // position; the position is also passed as the item id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /**
     * Each row has two title views, and whichever one is shown holds the title; tv_title2 is read
     * when tv_title1 is hidden.
     */
    private static String title(MyCollectionActivity saved, int position) {
        View row = list(saved).getChildAt(position - list(saved).getFirstVisiblePosition());
        TextView one = row.findViewById(R.id.tv_title1);
        return (one.isShown() ? one : (TextView) row.findViewById(R.id.tv_title2)).getText().toString();
    }

    /**
     * Lists the informationId of every stored saved article whose userId is nurse.
     */
    private List<String> savedIds(String nurse) {
        List<String> ids = new ArrayList<>();
        for (JsonObject saved : server.store.where("savedArticles", "userId", nurse)) {
            ids.add(saved.get("informationId").getAsString());
        }
        return ids;
    }

    @Test
    public void savedArticlesArePagedAndOneOpens() {
        Backend.logIn();
        // The first page shows 10 rows; with false, the pull loads the next page and the list
        // reaches 12, so nurse 1 has 12 saved articles.
        MyCollectionActivity saved = openSaved(10);
        assertEquals("居家护理服务流程标准", title(saved, 0));
        assertEquals("上门服务礼仪规范", title(saved, 1));
        assertEquals(View.VISIBLE, list(saved).getChildAt(1).findViewById(R.id.ll_imgs).getVisibility());
        KnowledgeJobsTest.pull(saved.findViewById(R.id.refreshLayout), false);
        waitForRows(saved, 12);

        tapRow(saved, 0);
        Intent info = shadowOf(saved).getNextStartedActivity();
        assertEquals(MyCollectionInfoActivity.class.getName(), info.getComponent().getClassName());
        // The first row opens the info screen with the article id "12" and its title as extras.
        assertEquals("12", info.getStringExtra("id"));
        assertEquals("居家护理服务流程标准", info.getStringExtra("title"));
        final MyCollectionInfoActivity page = Robolectric.buildActivity(MyCollectionInfoActivity.class, info).setup().get();
        assertEquals("居家护理服务流程标准", Backend.text(page, R.id.mid_text));
        assertEquals("居家护理服务流程标准，供上门护理时参考。", Backend.text(page, R.id.tv_brief));
        // The picture loads asynchronously, so the test waits for a drawable before leaving the
        // page.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) page.findViewById(R.id.img_pic)).getDrawable() != null;
            }
        });
        page.findViewById(R.id.left_image).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void chosenSavedArticlesAreDeletedAndNothingChosenIsRefused() {
        Backend.logIn();
        MyCollectionActivity saved = openSaved(10);
        TextView edit = saved.findViewById(R.id.right_text);
        // The right text switches the list into choosing mode: its label changes and the delete
        // bar shows.
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.ll_linearLayout).getVisibility());

        // Confirming with nothing chosen only shows a toast; all 12 stored records remain.
        saved.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择要删除的收藏", Backend.waitForToast());
        assertEquals(12, savedIds("1").size());

        // Choosing rows 0 and 2 deletes the records with ids 12 and 10, which leaves 10, while the
        // two records of nurse 2 are left alone.
        tapRow(saved, 0);
        tapRow(saved, 2);
        saved.findViewById(R.id.btn_sure).performClick();
        assertEquals("删除成功", Backend.waitForToast());
        assertEquals(10, savedIds("1").size());
        assertTrue(!savedIds("1").contains("12") && !savedIds("1").contains("10"));
        assertEquals(2, savedIds("2").size());
        final MyCollectionActivity reloaded = saved;
        // The list reloads, so the former second row comes first, and choosing mode ends.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "上门服务礼仪规范".equals(title(reloaded, 0));
            }
        });
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, saved.findViewById(R.id.ll_linearLayout).getVisibility());
    }

    @Test
    public void deletingAllSavedArticlesLeavesTheEmptyText() {
        Backend.logIn("13800000002", "gold223");
        final MyCollectionActivity saved = openSaved(2);
        // A deep copy of record 13 is kept so it can be added back after the original is deleted.
        JsonObject again = server.store.find("savedArticles", "id", "13").deepCopy();
        saved.findViewById(R.id.right_text).performClick();
        // btn_all chooses every row before the confirm.
        saved.findViewById(R.id.btn_all).performClick();
        saved.findViewById(R.id.btn_sure).performClick();
        assertEquals("删除成功", Backend.waitForToast());
        assertTrue(savedIds("2").isEmpty());
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(saved).getEmptyView() != null;
            }
        });
        // Once the last article is deleted, the list gets an empty view showing the empty text
        // while the ListView itself is hidden.
        TextView empty = list(saved).getEmptyView().findViewById(R.id.tv_empty_text);
        assertEquals("还没有收藏内容哦～", empty.getText().toString());
        assertTrue(empty.isShown());
        assertEquals(View.GONE, list(saved).getVisibility());
        // Tapping the right text on the empty list does not bring up the delete bar.
        saved.findViewById(R.id.right_text).performClick();
        assertEquals(View.GONE, saved.findViewById(R.id.ll_linearLayout).getVisibility());

        // saved again and deleted again: the emptied list hides once more
        server.store.add("savedArticles", again);
        // With true, the pull reloads from the first page and picks up the re-added record.
        KnowledgeJobsTest.pull(saved.findViewById(R.id.refreshLayout), true);
        waitForRows(saved, 1);
        saved.findViewById(R.id.right_text).performClick();
        saved.findViewById(R.id.btn_all).performClick();
        saved.findViewById(R.id.btn_sure).performClick();
        assertEquals("删除成功", Backend.waitForToast());
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(saved).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainForTheSamePage() {
        Backend.logIn();
        MyCollectionActivity saved = openSaved(10);
        View refresh = saved.findViewById(R.id.refreshLayout);
        // Stopping the server makes the next-page pull fail; waitForPull waits until that pull has
        // ended.
        server.stop();
        KnowledgeJobsTest.pull(refresh, false);
        KnowledgeJobsTest.waitForPull(refresh);
        server = Backend.start();
        // After a restart the same pull reaches 12 rows, so the page that failed is requested
        // again.
        KnowledgeJobsTest.pull(refresh, false);
        waitForRows(saved, 12);
    }
}
