/*
 * Shows two document lists as swipeable pages in a ViewPager, kept in step with a two-segment tab
 * bar above it. runActivity opens the screen; onCreate inflates the layout and then calls initView
 * and initData in that order, because initData uses the tab bar and pager that initView looks up.
 * Tapping a tab moves the pager, and swiping a page moves the tab highlight.
 */
package cn.mimeria.app1.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.ViewPagerAdapter;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.fragment.mine.ExperienceFragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-小学院 - CollegeActivity
 *
 */
public class CollegeActivity extends BaseActivity {

    private final String TAG = CollegeActivity.class.getSimpleName();

    private SegmentTabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Index i names both tab i and page i, so this array, the fragment list and the tab count must
     * stay the same length and order.
     */
    private String[] mTabTitles = {"共享文档", "内部文档"};

    /**
     * The Intent carries no extras, so every launch opens the same two pages.
     */
    public static void runActivity(Context context) {
        Intent intent = new Intent(context, CollegeActivity.class);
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
        setTitle(getString(R.string.mine_college));
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    private void initData() {
        List<BaseFragment> mFragments = new ArrayList<>();
        // The integer passed to newInstance is the only thing that differs between the two pages.
        ExperienceFragment doc1 = ExperienceFragment.newInstance(1);
        doc1.setTitle(mTabTitles[0]);

        mFragments.add(doc1);

        ExperienceFragment doc2 = ExperienceFragment.newInstance(2);
        doc2.setTitle(mTabTitles[1]);
        mFragments.add(doc2);

        ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);

        //设置Tab标题
        mTabLayout.setTabData(mTabTitles);
        //设置点击事件监听
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //替换Fragment
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        //设置ViewPager切换事件监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the tab listener so a swipe also updates the highlighted segment.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens the screen on the first page.
        mViewPager.setCurrentItem(0);
    }
}
