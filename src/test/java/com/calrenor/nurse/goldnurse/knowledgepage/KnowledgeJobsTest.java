/*
 * Tests the knowledge tab and the article screens against the backend: paging by category, a
 * load-more retried after the network fails, refresh, opening an article, an empty category, an
 * article's first comments, paging through all comments, and posting a comment. pull imitates a
 * finger drag on a refresh layout, and waitForRows and waitForPull poll until a list or layout
 * settles. row scrolls to a position and idles so its view holder exists, and openArticle builds
 * an article screen and reports its page as loaded. pull and waitForPull are public and static for
 * use by other tests.
 */
package com.calrenor.nurse.goldnurse.knowledgepage;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.knowledgepage.activity.KnowledgeAllCommentActivity;
import com.calrenor.nurse.goldnurse.knowledgepage.activity.KnowledgeInfoActivity;
import com.calrenor.nurse.goldnurse.knowledgepage.activity.KnwoledgeCommentActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Drags the refresh layout down (refresh) or up (load more) and lets go, as a finger does. */
    public static void pull(View refreshLayout, boolean down) {
        // Three events share one time base, 100 ms apart, at x=100. Down drags from y=100 to 700
        // (refresh) and up from 700 to 100 (load more).
        long t = SystemClock.uptimeMillis();
        float from = down ? 100 : 700;
        float to = down ? 700 : 100;
        // The events go straight to the layout's onTouchEvent, without dispatch through parent
        // views.
        refreshLayout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        refreshLayout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, to, 0));
        refreshLayout.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    private static void waitForRows(final RecyclerView list, final int rows) {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so a list that passes the number without stopping on
                // it is never matched.
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    public static void waitForPull(final View refreshLayout) {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A scroll offset of 0 means the layout has sprung back after its refresh or load.
                return refreshLayout.getScrollY() == 0;
            }
        });
    }

    private static View row(RecyclerView list, int row) {
        // Scrolling and idling make the RecyclerView lay out a holder for the row; without one,
        // the lookup is null and this throws.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    /** The article's web page reports it has loaded, as the WebView does when the page is done. */
    private static void pageLoaded(KnowledgeInfoActivity info) {
        android.webkit.WebView page = (android.webkit.WebView)
                ((com.tencent.smtt.sdk.WebView) info.findViewById(R.id.wv_knowledge)).getView();
        // Progress 100 is the point the screen treats as the page being done.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
    }

    /** Taps the knowledge tab of the main screen and returns the tab's view. */
    private static View knowledgeTab(MainActivity main) {
        main.findViewById(R.id.ll_tab_knowledge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KnowledgeFragment) {
                return fragment.getView();
            }
        }
        // Thrown when no KnowledgeFragment exists after the tab click.
        throw new AssertionError("no knowledge tab");
    }

    private static KnowledgeInfoActivity openArticle(String id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeInfoActivity.class)
                .putExtra("link", "https://wap.careapp.example/appknowledge/detail.html?id=" + id)
                .putExtra("title", title).putExtra("id", id);
        KnowledgeInfoActivity info = Robolectric.buildActivity(KnowledgeInfoActivity.class, intent).setup().get();
        pageLoaded(info);
        return info;
    }

    @Test
    public void knowledgeTabPagesArticlesByCategoryAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Backend.logIn()).setup().get();
        View tab = knowledgeTab(main);
        RecyclerView list = tab.findViewById(R.id.rv_knowledge);
        View refresh = tab.findViewById(R.id.refreshLayout);
        // The first page of the default category is 10 rows.
        waitForRows(list, 10);
        assertEquals("医疗废物处置标准", text(list, 0, R.id.tv_knowledge_title));
        assertEquals("— 服务标准 —", text(list, 0, R.id.tv_knowledge_type));
        // a load-more that can't reach the server is asked for again on the next pull
        server.stop();
        pull(refresh, false);
        assertEquals("网络连接错误", Backend.waitForToast());
        server = Backend.start();
        pull(refresh, false);
        // After the server is back, the second pull brings the list to 14: the first 10 plus 4
        // more.
        waitForRows(list, 14);
        waitForPull(refresh);

        main.findViewById(R.id.btn_knowledge_two).performClick();
        // Category two holds 4 articles, and a refresh keeps 4 rather than adding them again.
        waitForRows(list, 4);
        pull(refresh, true);
        waitForPull(refresh);
        assertEquals(4, list.getAdapter().getItemCount());
        for (int row = 0; row < 4; row++) {
            assertEquals("— 培训视频 —", text(list, row, R.id.tv_knowledge_type));
        }

        // Cleared so the next started screen read is the one the row click opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(list, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(KnowledgeInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("胰岛素注射技巧演示", next.getStringExtra("title"));
        assertEquals("10", next.getStringExtra("id"));
        // The link extra is passed on exactly as the server stored it for article "10".
        assertEquals(server.store.find("articles", "id", "10").get("link").getAsString(), next.getStringExtra("link"));
    }

    @Test
    public void aCategoryWithNoArticlesShowsTheEmptyText() {
        // The type "3" articles are removed before the tab first loads, so category three comes
        // back with none.
        for (JsonObject article : server.store.where("articles", "type", "3")) {
            server.store.remove("articles", article);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Backend.logIn()).setup().get();
        RecyclerView list = knowledgeTab(main).findViewById(R.id.rv_knowledge);
        waitForRows(list, 10);
        main.findViewById(R.id.btn_knowledge_three).performClick();
        // An empty category shows a single row that holds the empty text.
        waitForRows(list, 1);
        assertEquals("还没有内容哦～", text(list, 0, R.id.tv_empty_text));
    }

    @Test
    public void anArticleShowsItsFirstTwoCommentsAndLeadsToAllAndToCommenting() {
        Backend.logIn();
        KnowledgeInfoActivity info = openArticle("1", "老年人血压的正确测量方法");
        RecyclerView comments = info.findViewById(R.id.rv_knowledge_info_comment);
        // Article "1" shows two comments, hides the no-comment image and shows the link to all
        // comments.
        waitForRows(comments, 2);
        assertEquals("内容很全面", text(comments, 0, R.id.tv_knowledge_comment_content));
        assertEquals("陈静", text(comments, 0, R.id.tv_knowledge_comment_name));
        assertEquals(View.GONE, info.findViewById(R.id.img_none_pinglun).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_all_comment).getVisibility());

        info.findViewById(R.id.rl_all_comment).performClick();
        Intent all = shadowOf(info).getNextStartedActivity();
        assertEquals(KnowledgeAllCommentActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("1", all.getStringExtra("id"));
        info.findViewById(R.id.cv_knowledge_comment).performClick();
        Intent comment = shadowOf(info).getNextStartedActivity();
        assertEquals(KnwoledgeCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("老年人血压的正确测量方法", comment.getStringExtra("name"));
        // The comment screen is opened with type 1 and the article's title as "name".
        assertEquals(1, comment.getIntExtra("type", 0));
    }

    @Test
    public void allCommentsArePagedAndRefreshed() {
        Backend.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeAllCommentActivity.class)
                .putExtra("id", "1");
        KnowledgeAllCommentActivity all = Robolectric.buildActivity(KnowledgeAllCommentActivity.class, intent)
                .setup().get();
        RecyclerView comments = all.findViewById(R.id.rv_knowledge_all_comment);
        View refresh = all.findViewById(R.id.refreshLayout);
        // Pages of 10: a load-more brings 12, and a refresh starts over at 10 instead of adding
        // rows.
        waitForRows(comments, 10);
        pull(refresh, false);
        waitForRows(comments, 12);
        waitForPull(refresh);
        assertEquals("讲得很清楚，受用了", text(comments, 11, R.id.tv_knowledge_comment_content));
        pull(refresh, true);
        waitForPull(refresh);
        assertEquals(10, comments.getAdapter().getItemCount());
    }

    @Test
    public void aPostedCommentIsStoredAndShowsOnTheArticleButAnEmptyOneIsStopped() {
        Backend.logIn();
        KnowledgeInfoActivity info = openArticle("3", "压疮的预防与早期识别");
        final RecyclerView comments = info.findViewById(R.id.rv_knowledge_info_comment);
        final View none = info.findViewById(R.id.img_none_pinglun);
        // Article "3" has no comments; waiting for the empty image keeps the steps below from
        // racing the first load.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
        info.findViewById(R.id.cv_knowledge_comment).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        final KnwoledgeCommentActivity write = Robolectric.buildActivity(KnwoledgeCommentActivity.class, intent)
                .setup().get();
        assertEquals("压疮的预防与早期识别", ((TextView) write.findViewById(R.id.tv_comment_title)).getText().toString());
        assertEquals("基础知识", ((TextView) write.findViewById(R.id.tv_comment_type)).getText().toString());

        ((EditText) write.findViewById(R.id.edt_comment)).setText("   ");
        write.findViewById(R.id.btn_comment_submit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.where("articleComments", "knowledgeId", "3").isEmpty());

        ((EditText) write.findViewById(R.id.edt_comment)).setText(" 翻身间隔写得很实用 ");
        write.findViewById(R.id.btn_comment_submit).performClick();
        assertEquals("评论成功", Backend.waitForToast());
        assertTrue(write.isFinishing());
        // The screen finishes with result code 1, which the article screen acts on below.
        assertEquals(1, shadowOf(write).getResultCode());
        List<JsonObject> stored = server.store.where("articleComments", "knowledgeId", "3");
        assertEquals(1, stored.size());
        assertEquals("翻身间隔写得很实用", stored.get(0).get("content").getAsString());
        assertEquals("1", stored.get(0).get("creatorId").getAsString());
        assertEquals("张丽", stored.get(0).get("creatorName").getAsString());

        // Passing result code 1 back makes the article reload its comments, so the new one shows
        // and the empty image hides.
        shadowOf(info).receiveResult(intent, 1, null);
        waitForRows(comments, 1);
        assertEquals("翻身间隔写得很实用", text(comments, 0, R.id.tv_knowledge_comment_content));
        assertEquals(View.GONE, none.getVisibility());
    }
}
