/*
 * Fetches client categories for a type from CLIENT_CATE and keeps them in a static map. Later
 * calls for the same type are answered synchronously from memory, while the first call is answered
 * when its request succeeds.
 */
package cn.mimeria.app1.helper;

import android.content.Context;

import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.ClientCateModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户自定义分类（按 type 请求一次后缓存在内存中）
 */
public class ClientCateHelper {

    /**
     * Lives for the whole process and is never cleared here, so each type is fetched at most once
     * after a success.
     */
    private static final Map<Integer, List<ClientCateModel>> mCache = new HashMap<>();

    public interface OnCategoryCallback {
        void onCategory(List<ClientCateModel> list);
    }

    public static void getCategory(Context context, final int type, final OnCategoryCallback callback) {
        List<ClientCateModel> cached = mCache.get(type);
        if (cached != null) {
            // Every caller gets the same list instance, so callers must not modify it.
            callback.onCategory(cached);
            return;
        }
        OkGo.<CommonResponse<List<ClientCateModel>>>get(Constants.CLIENT_CATE)
                .params("type", type)
                .execute(new JsonCallback<CommonResponse<List<ClientCateModel>>>(context) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ClientCateModel>>> response) {
                        super.onSuccess(response);
                        List<ClientCateModel> list = response.body().data;
                        // Null data is cached as an empty list, so callbacks never receive null
                        // and an empty type is not fetched again. On failure nothing is cached and
                        // the callback is not called.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        mCache.put(type, list);
                        callback.onCategory(list);
                    }
                });
    }
}
