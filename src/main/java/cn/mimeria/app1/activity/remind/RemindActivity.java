/*
 * Lists locally stored reminders, newest first, lets the user delete one, and opens the add screen
 * from the title-bar action. onRefresh copies every RemindItem out of Realm into mItems and maps
 * each one to a RemindsModel for the adapter. mItems and the adapter rows share positions, so
 * itemClick and delete both index by the same position. onRestart reloads the list, so reminders
 * saved in AddRemindActivity show up on return.
 */
package cn.mimeria.app1.activity.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.RemindAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.models.RemindItem;
import cn.mimeria.app1.models.RemindsModel;
import cn.mimeria.app1.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.realm.Realm;
import io.realm.Sort;

/**
 * 我的-提醒：本地（Realm RemindItem）提醒列表，点击可删除；标题栏“添加”新增提醒
 */
public class RemindActivity extends RecyclerViewActivity {
    private final String TAG = RemindActivity.class.getSimpleName();

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because that field runs from SUNDAY (1) to
     * SATURDAY (7).
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    // 与列表行一一对应的本地提醒
    private List<RemindItem> mItems = new ArrayList<>();

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, RemindActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onRefresh();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_remind));
        mTvAction.setVisibility(View.VISIBLE);
        mTvAction.setText(getString(R.string.action_add));
        mIsLoadMore = false;
        mAdapter = new RemindAdapter(null);
    }

    @Override
    public void onRefresh() {
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm detaches the results, so they stay readable after realm.close on the next
        // line.
        mItems = realm.copyFromRealm(realm.where(RemindItem.class).sort("date", Sort.DESCENDING).findAll());
        realm.close();

        List<RemindsModel> list = new ArrayList<>();
        long now = DateUtils.currentTimeMillis();
        for (RemindItem item : mItems) {
            list.add(toModel(item, now));
        }
        if (list.size() > 0) {
            mAdapter.setNewData(list);
        } else {
            showEmpty("暂无提醒");
        }
        refreshFinish();
    }

    /**
     * 本地提醒转为列表行：remind_time 为秒，已提醒过的（remind 为 0）显示为停用
     */
    private RemindsModel toModel(RemindItem item, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getDate());

        RemindsModel model = new RemindsModel();
        model.setContent(item.getContent());
        // Converts milliseconds to seconds; for example 1,700,000,000,123 ms becomes 1,700,000,000
        // s, because integer division drops the remainder.
        model.setRemind_time(item.getDate() / 1000);
        model.setRemind_time_name(DateUtils.timestampToString(item.getDate()));
        model.setWeek(WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        // is_close is the inverse of remind: 1 gives 0 (active), and any other value gives 1.
        model.setIs_close(item.getRemind() == 1 ? 0L : 1L);
        // Overdue when the reminder time is strictly before the refresh moment; this is computed
        // once per refresh and does not update while the list stays open.
        model.setIs_overdue(item.getDate() < now ? 1 : 0);
        return model;
    }

    @Override
    protected void itemClick(BaseQuickAdapter adapter, View view, int position) {
        RemindItem item = mItems.get(position);
        new AlertDialog.Builder(this)
                .setTitle(DateUtils.timestampToString(item.getDate()))
                .setMessage(item.getContent())
                .setPositiveButton("删除", (dialog, which) -> delete(position))
                .setNegativeButton("取消", null)
                .show();
    }

    // 删除本地提醒及系统日历中的事件
    private void delete(int position) {
        // Removing from mItems first keeps it aligned with the adapter, which drops the same
        // position below.
        RemindItem item = mItems.remove(position);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            // The row is looked up by id because mItems holds detached copies; if no row is found,
            // the delete is skipped.
            RemindItem stored = r.where(RemindItem.class).equalTo("id", item.getId()).findFirst();
            if (stored != null) {
                stored.deleteFromRealm();
            }
        });
        realm.close();

        mAdapter.remove(position);
        if (mItems.isEmpty()) {
            showEmpty("暂无提醒");
        }
        checkCalendarPermission(item.getContent(), item.getDate(), "del");
    }

    @Override
    protected void actionTextClick() {
        startActivity(new Intent(this, AddRemindActivity.class));
    }
}
