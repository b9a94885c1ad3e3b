/*
 * Lists the call recordings stored in Realm, newest first, plays a tapped recording in an outside
 * app, and uploads recordings not yet uploaded to Qiniu storage. onRefresh loads the rows into the
 * adapter. A tap on the action text checks the cached token's expiry, fetches a new token first if
 * it has expired, then uploadAudio starts one upload per pending row. mMapAudio maps each upload's
 * file key to its adapter position, so the completion and progress callbacks can find their row.
 * initView must run before initData, because it creates the adapter that initData binds.
 */
package cn.mimeria.app1.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.RecordingAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.helper.CallHelper;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.interfaces.IQiNiuTokenCallback;
import cn.mimeria.app1.models.CallAudioItem;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.FileUtils;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.SPStaticUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通话录音
 */
public class RecordingActivity extends RecyclerViewActivity {

    private final String TAG = getClass().getSimpleName();

    private UploadManager mUploadManager;
    /**
     * Written by uploadAudio and read by the upload callbacks. Entries are never removed, and a
     * repeated key overwrites the earlier position.
     */
    private Map<String, Integer> mMapAudio = new HashMap<>();

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, RecordingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.mine_recording));
        mTvAction.setText(getString(R.string.action_upload));

        mUploadManager = new UploadManager();
        mAdapter = new RecordingAdapter(null);
        mIsLoadMore = false;
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    protected void itemClick(BaseQuickAdapter adapter, View view, int position) {
        CallAudioItem audioItem = (CallAudioItem) adapter.getItem(position);
        if (audioItem == null) {
            return;
        }
        Log.i(TAG, "play audio : " + audioItem.getFile());
        File audioFile = new File(audioItem.getFile());
        if (!audioFile.exists()) {
            return;
        }
        Uri audioUri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            audioUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", audioFile);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            audioUri = android.net.Uri.fromFile(audioFile);
        }
        intent.setDataAndType(audioUri, "audio/*");
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CallAudioItem> results =
                realm.where(CallAudioItem.class).findAllAsync().sort("date", Sort.DESCENDING);
        // If the results are not loaded yet, the list and the refresh indicator stay as they were,
        // and the realm is still closed below.
        if (results.isLoaded()) {
            mAdapter.removeAllFooterView();
            setRefreshing(false);
            // Detached copies stay usable after realm.close() below. They can also be changed
            // outside a write transaction, which uploadAudio does with setUploaded.
            List<CallAudioItem> audioItemList = realm.copyFromRealm(results);
            if (audioItemList != null && audioItemList.size() > 0) {
                RealmQuery<CallAudioItem> uploadQuery = results.where();
                // Counts rows whose uploaded field is 0. This code only ever shows the upload
                // action and never hides it.
                long count = uploadQuery.equalTo("uploaded", 0).count();
                if (count > 0) {
                    mTvAction.setVisibility(View.VISIBLE);
                }
                mAdapter.setNewData(audioItemList);
            } else {
                mAdapter.setNewData(null);
                showEmpty("");
            }
        }
        realm.close();
    }

    @Override
    protected void actionTextClick() {
        // With the default of 0, a missing expiry counts as expired, so a token is fetched before
        // the first upload.
        long expires = SPStaticUtils.getLong("audio_token_expires", 0L);
        if (DateUtils.currentTimestamp() > expires) { // 重新获取token
            CallHelper.getQiNiuToken(this, new IQiNiuTokenCallback() {
                @Override
                public void onSuccess() {
                    uploadAudio();
                }
            });
        } else {
            uploadAudio(); // 上传录音
        }
    }

    private void uploadAudio() {
        List<CallAudioItem> dataList = mAdapter.getData();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            final CallAudioItem callAudio = dataList.get(i);
            if (callAudio.getUploaded() == 1) { // 已上传
                continue;
            }
            File audioFile = new File(callAudio.getFile());
            String fileType = FileUtils.getFileExtName(audioFile, true);
            // For example, number 123, date 456 and a fileType of ".amr" give "123_456.amr" before
            // getQiNiuFileKey adjusts it.
            String fileKey = callAudio.getNumber() + "_" + callAudio.getDate() + fileType;
            fileKey = FuncHelper.getQiNiuFileKey(this, fileKey, true);

            String token = SPStaticUtils.getString("audio_token");
            // Recorded before the upload starts, so the callbacks can turn their key back into
            // this row index.
            mMapAudio.put(fileKey, i);
            mUploadManager.put(audioFile, fileKey, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    Log.i(TAG, key + ",\r\n " + info + ",\r\n " + response);
                    if (info.isOK()) {
                        Log.i(TAG, "upload success");
                        // Stores the uploaded flag through CallHelper. The detached list item is
                        // then updated too, so the redrawn row shows the new state.
                        CallHelper.setAudioUploaded(callAudio);
                        callAudio.setUploaded(1);
                        // Unboxes the stored index. The lookup uses the key passed to the
                        // callback, not the loop variable.
                        int position = mMapAudio.get(key);
                        mAdapter.notifyItemChanged(position, callAudio);

                    } else {
                        Log.i(TAG, "upload fail");
                    }
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    Log.i(TAG, "qiniu " + key + ": " + percent);
                    refreshUpProgress(key, percent);
                }
            }, null));
        }
    }

    /**
     * 刷新项目进度
     */
    private void refreshUpProgress(String key, double percent) {
        // Finds the row for this key in the same map the completion handler uses.
        int position = mMapAudio.get(key);
        ProgressBar pbUpProgress = (ProgressBar) mAdapter.getViewByPosition(position, R.id.pb_upload);
        // 条目不在屏幕上时没有对应的视图
        if (pbUpProgress == null) {
            return;
        }
        pbUpProgress.setVisibility(View.VISIBLE);
        // Scales the fraction to a whole number, so a percent of 0.42 sets the progress to 42.
        pbUpProgress.setProgress((int) (percent * 100));
    }
}
