/*
 * Shows the contacts stored in Realm as an alphabetical list, with section titles, a letter side
 * bar, pull-to-refresh and a search box. Each load copies the query results into mListContact,
 * sorts them with PinyinComparator and gives that same list to the adapter. The title decoration
 * holds the same list object, so loads refill it in place rather than replace it. A refresh first
 * clears the search text, which fires the database filter through the text watcher, and then
 * reloads all contacts.
 */
package cn.mimeria.app1.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.contact.ShowContactActivity;
import cn.mimeria.app1.adapter.ContactAdapter;
import cn.mimeria.app1.base.BaseFragment;
import cn.mimeria.app1.models.ContactItem;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.PinyinComparator;
import cn.mimeria.app1.utils.PinyinUtils;
import cn.mimeria.app1.views.ClearEditText;
import cn.mimeria.app1.views.TitleItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xp.wavesidebar.WaveSideBar;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = "ContactFragment";

    /**
     * The one list shared by the adapter and mDecoration; every load clears it and refills it, and
     * it is never reassigned.
     */
    private List<ContactItem> mListContact = new ArrayList<>();

    private ContactAdapter mContactAdapter;//联系人列表的adapter

    private RecyclerView mRecyclerView;

    private WaveSideBar mSideBar;

    private PinyinComparator mComparator; //数据排序规则

    private SwipeRefreshLayout mRefreshLayout;

    private TitleItemDecoration mDecoration;

    private ClearEditText mClearEditText;

    /**
     * Set later in initView than the side bar listener that uses it; the listener only reads it
     * when a letter is touched.
     */
    private LinearLayoutManager manager;

    public static ContactFragment newInstance() {
        Log.i("ContactFragment", "newInstance");

        return new ContactFragment();
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ContactFragment", "initView");

        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        //搜索框
        mClearEditText = view.findViewById(R.id.filter_edit);
        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            // Runs on every edit, including the setText("") in onRefresh, so clearing the box also
            // queries the database with an empty string.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {      }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {        }
        });
        // SwipeRefreshLayout 下拉刷新
        mRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(this);
        //初始化排序
        mComparator = new PinyinComparator();

        mSideBar = view.findViewById(R.id.sideBar);
        //设置右侧触摸监听
        mSideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {

                // The adapter maps the first character of the touched letter to a row; -1 means no
                // contact has that letter, so the list stays where it is.
                int position = mContactAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    // An offset of 0 puts the section's first contact at the top of the list
                    // instead of just scrolling it into view.
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        //RecyclerView 初始化
        mRecyclerView = view.findViewById(R.id.rv_contact);
        manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator()); //设置动画
        //RecyclerView 添加 adapter
        mContactAdapter = new ContactAdapter(null);
        mContactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.i(TAG, "onItemClick: " + position);
                List<ContactItem> contacts = adapter.getData();
                // getData() is the list the adapter is showing now, so after a search the position
                // indexes the filtered contacts.
                ShowContactActivity.runActivity(mContext, contacts.get(position));
            }
        });
        mRecyclerView.setAdapter(mContactAdapter);
        // Loads the data while building the view, before mDecoration exists; the decoration then
        // gets the list object that this load filled.
        setRefreshing(true);
        onRefresh();

        mDecoration = new TitleItemDecoration(mContext, mListContact); // 与列表共用 mListContact，加载后仍是同一个对象
        mRecyclerView.addItemDecoration(mDecoration);

        return view;
    }


    //进行页面数据加载的地方
    @Override
    protected void initData() {
        Log.i("ContactFragment", "setupViewPager");
                //当不是第一次加载的时候才进行加载
        if (!getIsFirstLoad()) {
            setRefreshing(true);
            onRefresh();
        }
    }


    @Override
    public void onRefresh() {
        Log.i("ContactFragment", "onRefresh");
        // Clearing a non-empty search box fires filterData with an empty string before the full
        // reload below.
        if(!TextUtils.isEmpty(mClearEditText.getText())){
            mClearEditText.setText("");
        }
        getAllContacts();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    //查询数据库
    private void getAllContacts() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ContactItem> listContactQuery = realm.where(ContactItem.class);
        // Realm sorts on the stored letters field; the copied list is then sorted again in memory
        // with mComparator, which sets the final order.
        RealmResults<ContactItem> listContactResults = listContactQuery.findAllAsync().sort("letters", Sort.ASCENDING);

        // The spinner stops whether or not results are available.
        setRefreshing(false);
        if (listContactResults.isLoaded()) {
            mContactAdapter.removeAllFooterView();
            mListContact.clear();
            // copyFromRealm makes unmanaged objects, so the list stays readable after
            // realm.close() below.
            mListContact.addAll(realm.copyFromRealm(listContactResults));

            // An empty result (or results that are not yet loaded) clears the adapter and shows
            // the no-contact view instead.
            if ((mListContact != null) && (mListContact.size() > 0)) {

                Collections.sort(mListContact, mComparator);
                mContactAdapter.setNewData(mListContact);
            } else {
                showNoData();
            }
        } else {
            showNoData();
        }

        realm.close();
    }


    // 搜索数据为空的时候
    private void showNoData() {
        mContactAdapter.setNewData(null);
        // Inflated with the RecyclerView's parent for layout params but not attached; the adapter
        // attaches it as its empty view.
        View view = inflater.inflate(R.layout.include_no_data, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) view.findViewById(R.id.tv_no_data)).setText(getString(R.string.no_contact));
        mContactAdapter.setEmptyView(view);
    }

    //将列表中的用户名添加字段letters,是为了分类列表
    private void filledData() {
        for (ContactItem contactItem: mListContact){
            if(TextUtils.isEmpty(contactItem.getContactName())){
                contactItem.setLetters("#");
            } else {
                // Takes the first character of the pinyin string, upper-cased; for example a
                // pinyin starting with "w" gives "W", while one starting with "7" fails the regex
                // and becomes "#".
                String letter = PinyinUtils.getPingYin(contactItem.getContactName()).substring(0, 1).toUpperCase(); //取第一个字母大写
                if (letter.matches("[A-Z]")) { //利用正则匹配
                    contactItem.setLetters(letter.toUpperCase());
                } else {
                    contactItem.setLetters("#");
                }
            }
        }
    }

    private void setRefreshing(final boolean refreshing) {
        // Posted to the layout's message queue, so the change runs on the UI thread after the
        // current work, as a Runnable queued on the view.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    //从ClearEditText输入框过滤列表
    //1.本地数据库中过滤
    private void filterData(String filterStr) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ContactItem> listContactQuery = realm.where(ContactItem.class);
        // Matches names that contain the typed text; unlike getAllContacts, zero matches give the
        // adapter an empty list and show no no-data view.
        RealmResults<ContactItem> listContactResults = listContactQuery.contains("contactName", filterStr).findAllAsync().sort("letters", Sort.ASCENDING);

        if (listContactResults.isLoaded()) {
            mContactAdapter.removeAllFooterView();
            mListContact.clear();
            mListContact.addAll(realm.copyFromRealm(listContactResults));

            if ((mListContact != null) && (mListContact.size() > 0)){
                // A one-element or empty list needs no sorting.
                Collections.sort(mListContact, mComparator);
            }
            mContactAdapter.setNewData(mListContact);
        }

        realm.close();
    }


    //2.从mListContact中过滤
    private void filterData2(String filterStr) {
        // Reloads the full list first so the loop below filters every contact, not the result of
        // an earlier filter.
        getAllContacts(); //一定要获取一次列表，不然mListContact为空，结果始终为null

        List<ContactItem> filterDateList = new ArrayList<>();

        // With an empty filter nothing is replaced, so the list stays as getAllContacts left it.
        if (!TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            for (ContactItem sortModel : mListContact) {
                String contactName = sortModel.getContactName(); //获取联系人名字

                //检查输入规则：1.全文匹配  2.首字母匹配
                //1。全文匹配过滤
                if (contactName.indexOf(filterStr.toString()) != -1 ||   //对字符串过滤，只要包含filterStr 的都显示在filterDateList 中
                        PinyinUtils.getFirstSpell(contactName).startsWith(filterStr.toString())
                        || PinyinUtils.getFirstSpell(contactName).toLowerCase().startsWith(filterStr.toString())
                        || PinyinUtils.getFirstSpell(contactName).toUpperCase().startsWith(filterStr.toString())
                ) {
                    //过滤之后的数据
                    filterDateList.add(sortModel);
                }
            }
            //根据a-z进行排序
            Collections.sort(filterDateList, mComparator);
            // The matches are copied back into the shared list so the adapter and the decoration
            // see the filtered contacts.
            mListContact.clear();
            mListContact.addAll(filterDateList);
            mContactAdapter.setNewData(mListContact);
        }
    }

}
