/*
 * Robolectric tests that log in through AppDriver, build the mine tab's screens and check what
 * they show against the data that AppDriver.server() serves and keeps in server().store(). Content
 * arrives asynchronously, so each check first polls with waitFor until the expected text is on
 * screen. Web screens are checked through loaded(), which fetches the URL the screen's WebView was
 * pointed at and reads the body. The paging test seeds extra articles in the shared store under
 * its lock and routes OkGo's client through an interceptor to see every request URL.
 */
package cn.mimeria.app1.activity.mine;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.screen;
import static cn.mimeria.app1.AppDriver.server;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.support.v4.view.ViewPager;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lzy.okgo.OkGo;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.R;
import cn.mimeria.app1.WebActivity;
import cn.mimeria.app1.utils.Constants;
import crmserver.Store;

/** What the mine tab shows from the stand-in: moments material, college articles, its web pages, recharge. */
@RunWith(RobolectricTestRunner.class)
public class MineContentTest {

    /** The page WebActivity loaded, as the stand-in serves it. */
    private static String loaded(WebActivity web) throws Exception {
        // The WebView only records the URL it was asked to load, so the body is fetched again over
        // a plain URL connection and decoded as UTF-8 so the Chinese headings compare as text.
        String url = ((WebView) web.findViewById(R.id.web_view)).getUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void momentsTextIsCopiedAndPicturesViewed() {
        AppDriver.logIn("13800000001");
        // setup() runs create, start and resume, so the screen has already sent its first request.
        MomentsActivity moments = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        String text = "新品上市，限时八折，欢迎咨询！";
        waitFor(() -> screen(moments).contains(text));
        View content = withText(moments, text);
        // The long click opens a popup in a separate window that is not under the activity's decor
        // view.
        content.performLongClick();
        // Every root window is searched for the copy button, because the popup's window is known
        // only by name; a window without the button is skipped.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View copy = WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.ll_copy_content);
            if (copy != null) click(copy);
        }
        ClipboardManager clipboard = (ClipboardManager) moments.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The picture grid sits beside the text in the same item; child 1 is the second picture,
        // and tapping it opens the image viewer.
        click(((ViewGroup) ((View) content.getParent()).findViewById(R.id.grid_layout)).getChildAt(1));
        ViewGroup decor = (ViewGroup) moments.getWindow().getDecorView();
        // The viewer popup is added as the decor view's last child, so that child is checked.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof ImageViewerPopupView);
        ((ViewPager) moments.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> screen(moments).contains("早安！今天也要元气满满地打电话。"));
        assertTrue(screen(moments).contains("早安！今天也要元气满满地打电话。"));
    }

    @Test
    public void collegeArticleOpensInWebPage() throws Exception {
        AppDriver.logIn("13800000002");
        CollegeActivity college = Robolectric.buildActivity(CollegeActivity.class).setup().get();
        waitFor(() -> screen(college).contains("电话开场白的三个要点"));
        click(withText(college, "电话开场白的三个要点"));
        WebActivity web = next(WebActivity.class);
        assertEquals(server().baseUrl() + "h5/article/1", web.getIntent().getStringExtra("url"));
        assertTrue(loaded(web).contains("前 30 秒决定客户是否愿意听下去"));
        WebView page = web.findViewById(R.id.web_view);  // 文中的链接打开后，标题栏返回先退回上一页，退到头再关闭
        // The SDK view wraps a platform WebView; its shadow is needed because the shadow keeps no
        // back history unless entries are pushed.
        ShadowWebView history = shadowOf((android.webkit.WebView) page.getView());
        history.pushEntryToHistory(page.getUrl());
        page.loadUrl(server().baseUrl() + "h5/article/2");
        // Two entries are now in history, so the first back tap can go back a page.
        history.pushEntryToHistory(page.getUrl());
        click(web.findViewById(R.id.ll_back));
        assertEquals(server().baseUrl() + "h5/article/1", page.getUrl());
        assertFalse(web.isFinishing());
        // With history at its start, the second back tap finishes the screen instead.
        click(web.findViewById(R.id.ll_back));
        assertTrue(web.isFinishing());
    }

    /** Scrolled to its end, the college list loads its next page, and the stored password goes in no URL. */
    @Test
    public void collegeLoadsTheNextPageWithoutThePasswordInAnyUrl() {
        Store store = server().store();
        String last = null;
        // The server reads the store from its own threads, so the ten articles are added under its
        // lock; each gets a fresh id and last ends up holding the title of the tenth.
        synchronized (store) {
            for (int i = 0; i < 10; i++) {
                Store.Article a = new Store.Article();
                a.id = store.nextId();
                a.type = 1;
                a.title = last = "第" + a.id + "讲";
                store.articles.add(a);
            }
        }
        AppDriver.logIn("13800000002");
        // The interceptor runs on OkHttp's threads while the test thread reads the list, hence a
        // copy-on-write list.
        List<String> urls = new CopyOnWriteArrayList<>();
        // The client is swapped before the screen is built, so every request it makes passes
        // through the interceptor.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        CollegeActivity college = Robolectric.buildActivity(CollegeActivity.class).setup().get();
        RecyclerView list = college.findViewById(R.id.recycler_view);
        String title = last;
        // Each poll scrolls to the current last row, which asks for the next page; polling stops
        // once the tenth added title is shown.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return screen(college).contains(title);
        });
        assertTrue(screen(college).contains(title));
        // The joined URLs hold none with pwd in them.
        assertFalse(urls.toString().contains("pwd"));
    }

    /** Each web page of the mine tab and settings is served; recharge only shows the quota and whom to ask. */
    @Test
    public void webPagesAndRecharge() throws Exception {
        AppDriver.logIn("13800000001");
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Each pair is a URL and the title its page shows as h1; the last URL is built from the
        // server's base URL.
        String[][] pages = {{Constants.DATA_CENTER, "数据中心"}, {Constants.INDEX_SMS, "短信群发"}, {Constants.INDEX_ROBOT, "智能机器人"},
                {Constants.INDEX_RESOURCE, "资源中心"}, {Constants.HOME_LOG_VERSION, "版本日志"}, {server().baseUrl() + "h5/jianke", "见客"}};
        for (String[] page : pages) {
            WebActivity.runActivity(context, page[1], page[0]);
            assertTrue(loaded(next(WebActivity.class)).contains("<h1>" + page[1] + "</h1>"));
        }
        ServiceActivity.runActivity(context);
        assertTrue(loaded(next(ServiceActivity.class)).contains("<h1>服务协议</h1>"));

        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor(() -> screen(recharge).contains("我的顾问：13700000000"));
        // Company 1's ocr_quota stays 0, so opening the recharge screen only shows the quota.
        assertEquals(0, server().store().company(1).ocr_quota);
    }
}
