/*
 * Checks the row rules of the app's RecyclerView adapters, and that every layout inflates, using a
 * plain Activity given the app theme. firstRow puts an adapter into a new RecyclerView, makes it
 * the activity's content, then measures and lays it out at 1080 by 1920 so position 0 is bound. It
 * returns that row for text, colour and click checks. The filter test registers the test object on
 * the default EventBus to collect the FilterEvents that row clicks post, and it unregisters in a
 * finally block.
 */
package cn.mimeria.app1.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.ClueFilterModel;
import cn.mimeria.app1.models.FilterEvent;
import cn.mimeria.app1.models.NoticeModel;
import cn.mimeria.app1.models.RemindsModel;
import cn.mimeria.app1.models.PaybackModel;
import cn.mimeria.app1.utils.SPStaticUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app theme is set here so views inflated later by the tests resolve the app's theme
        // attributes.
        activity.setTheme(R.style.AppTheme);
    }

    /** Lays the adapter out in a RecyclerView and returns the view of its first row. */
    private View firstRow(RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // Without a measured and laid-out size the RecyclerView binds no rows and the view holder
        // lookup below finds nothing.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        // Only position 0 is returned, but the 1920 height lets following rows bind as well, which
        // the circle-colour test relies on.
        return recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Every layout of the app's own res (the libraries' are theirs) inflates with the views it names. */
    @Test
    public void everyLayoutInflates() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The path is relative to the working directory, so the test runs from the module
        // directory; each file name without .xml is looked up as a layout id.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // Inflating against a throwaway FrameLayout parent without attaching lets layout
            // params resolve; the file name is the message if null comes back.
            assertNotNull(name, inflater.inflate(id, new FrameLayout(activity), false));
        }
    }

    /** A payback shows the payback labels in red; a refund the refund labels in grey; the way is 1-based. */
    @Test
    public void paybackAndRefundRows() {
        // The way labels come from arr_payback_way; way 2 maps to index 1 and way 1 to index 0.
        String[] ways = activity.getResources().getStringArray(R.array.arr_payback_way);
        PaybackModel payback = new PaybackModel();
        payback.setType(1);
        payback.setWay(2);
        payback.setAmount("100.50");
        PaybackModel refund = new PaybackModel();
        refund.setType(2);
        refund.setWay(1);
        refund.setAmount("20");

        View row = firstRow(new PaybackAdapter(new ArrayList<>(Arrays.asList(payback))));
        assertEquals(activity.getString(R.string.label_payback_amount), text(row, R.id.tv_label_amount));
        assertEquals("￥100.50元", text(row, R.id.tv_payback_amount));
        assertEquals(activity.getResources().getColor(R.color.colorRed),
                ((TextView) row.findViewById(R.id.tv_payback_amount)).getCurrentTextColor());
        assertEquals(activity.getString(R.string.label_payback_way) + "：" + ways[1], text(row, R.id.tv_payback_way));

        // A new adapter and RecyclerView replace the content, so the refund row is bound apart
        // from the payback row.
        row = firstRow(new PaybackAdapter(new ArrayList<>(Arrays.asList(refund))));
        assertEquals(activity.getString(R.string.label_refund_amount), text(row, R.id.tv_label_amount));
        assertEquals(activity.getResources().getColor(R.color.colorGray9),
                ((TextView) row.findViewById(R.id.tv_payback_amount)).getCurrentTextColor());
        assertEquals(activity.getString(R.string.label_refund_way) + "：" + ways[0], text(row, R.id.tv_payback_way));
    }

    /** A client row shows its status and star level; a nameless client shows the masked number. */
    @Test
    public void clientRowsShowStatusLevelAndMaskedNumber() {
        // With show_client_mobile at 0 the number is masked: 13800000009 keeps its first three and
        // last four digits, and its middle four become stars.
        SPStaticUtils.put("show_client_mobile", 0);
        CallGroupItem client = new CallGroupItem();
        client.setNumber("13800000009");
        client.setStatus(2);
        client.setLevel(3);
        View row = firstRow(new ClientAdapter(new ArrayList<>(Arrays.asList(client))));
        assertEquals("138****0009", text(row, R.id.tv_client_name));
        assertEquals(activity.getString(R.string.client_status2), text(row, R.id.tv_client_status));
        // Level 3 shows as three stars.
        assertEquals("三星", text(row, R.id.client_start));
        // With no company set, the label is shown with an empty value after it.
        assertEquals("公司名称: ", text(row, R.id.tv_company));

        client.setName("张三");
        // Out-of-range status 99 falls back to the status-5 label, and level 0 gives the no-star
        // text.
        client.setStatus(99);
        client.setLevel(0);
        row = firstRow(new ClientAdapter(new ArrayList<>(Arrays.asList(client))));
        assertEquals("张三", text(row, R.id.tv_client_name));
        assertEquals(activity.getString(R.string.client_status5), text(row, R.id.tv_client_status));
        assertEquals("无星", text(row, R.id.client_start));
    }

    /** Notice and reminder rows each keep their own circle colour when the next row is bound. */
    @Test
    public void rowsKeepTheirOwnCircleColours() {
        List<NoticeModel> notices = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            NoticeModel notice = new NoticeModel();
            notice.setTitle("通知" + i);
            notices.add(notice);
        }
        View row = firstRow(new NoticeAdapter(notices));
        // Only the first row is checked; its colour must still be bg_surname_1 after the second
        // row is bound in the same list.
        assertEquals(activity.getResources().getColor(R.color.bg_surname_1), circle(row, R.id.tv_notice_surname));

        List<RemindsModel> reminds = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            RemindsModel remind = new RemindsModel();
            // The remind time is in seconds, one hour from now, and is_close 0 keeps the remind
            // open.
            remind.setRemind_time(System.currentTimeMillis() / 1000 + 3600);
            remind.setIs_close(0L);
            reminds.add(remind);
        }
        row = firstRow(new RemindAdapter(reminds));
        assertEquals(activity.getResources().getColor(R.color.bg_surname_1), circle(row, R.id.tv_remind_week));
    }

    private static int circle(View row, int id) {
        // Reads the solid colour of the row's GradientDrawable background; any other background
        // type fails with a ClassCastException.
        return ((GradientDrawable) row.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    /**
     * Collects FilterEvents while the test is registered; JUnit makes a new instance per test, so
     * the list starts empty.
     */
    private final List<FilterEvent> events = new ArrayList<>();

    @Subscribe
    public void onFilter(FilterEvent event) {
        events.add(event);
    }

    /** A filter option tells ClueFragment which of its groups it belongs to, found from the group's titles. */
    @Test
    public void clueFilterOptionsPostTheirGroup() {
        // Registering this object makes onFilter receive the events posted during the clicks
        // below, on the posting thread.
        EventBus.getDefault().register(this);
        try {
            List<String> dates = Arrays.asList(activity.getResources().getStringArray(R.array.arr_clue_gettime));
            List<String> calls = Arrays.asList(activity.getResources().getStringArray(R.array.arr_call_status));
            // The second argument is null, so the group can only be found from the option titles
            // given; clicking the first option posts the event.
            firstRow(new ClueFilterAdapter(activity, new ClueFilterModel(dates, null, selects(dates.size())))).performClick();
            firstRow(new ClueFilterAdapter(activity, new ClueFilterModel(calls, null, selects(calls.size())))).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(2, events.size());
        // The date titles map to group "data" and the call-status titles to "call", with position
        // 0 for the first option.
        assertEquals("data", events.get(0).getTitle());
        assertEquals("call", events.get(1).getTitle());
        assertEquals(0, events.get(1).getPosition());
    }

    private static List<Integer> selects(int size) {
        List<Integer> select = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Marks only the first option as selected; e.g. size 3 gives [1, 0, 0].
            select.add(i == 0 ? 1 : 0);
        }
        return select;
    }
}
