/*
 * Shows three ranking pages in a ViewPager under a segmented tab bar, one RankFragment per title.
 * initData builds the fragments with arguments 1, 2 and 3 in title order and sets the adapter. It
 * then links the two widgets both ways: a tab tap moves the pager and a swipe moves the tab. The
 * activity_college layout it uses must provide tab_layout and view_pager.
 */
package cn.mimeria.app1.activity.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.ViewPagerAdapter;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.fragment.mine.RankFragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-业绩排行：今日 / 本周 / 本月 三个 RankFragment（MINE_RANK + time，time 为 1/2/3）
 */
public class RankActivity extends BaseActivity {

    private final String TAG = RankActivity.class.getSimpleName();

    private SegmentTabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Order matters: index i becomes RankFragment argument i + 1, so 今日 gets 1, 本周 gets 2 and 本月
     * gets 3.
     */
    private String[] mTabTitles = {"今日", "本周", "本月"};

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college);
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.title_rank));
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    private void initData() {
        List<BaseFragment> fragments = new ArrayList<>();
        for (int i = 0; i < mTabTitles.length; i++) {
            RankFragment fragment = RankFragment.newInstance(i + 1);
            fragment.setTitle(mTabTitles[i]);
            fragments.add(fragment);
        }

        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));

        // The tabs and the pages come from the same array, so a tab's position and its page's
        // position always match.
        mTabLayout.setTabData(mTabTitles);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }
        });
        mViewPager.setCurrentItem(0);
    }
}
