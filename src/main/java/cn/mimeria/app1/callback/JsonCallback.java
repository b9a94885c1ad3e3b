/*
 * Turns OkGo network responses into the generic type T declared by a subclass, parsing the body
 * with Gson. onStart adds shared parameters and any stored token to each request, and keeps its
 * URL for later. convertResponse uses that URL to choose which no-permission event to post when
 * the server returns code 4001. A CommonResponse result passes only with a positive code;
 * otherwise the exception thrown here reaches onError, which hands it to a shared helper.
 */
package cn.mimeria.app1.callback;

import android.content.Context;
import android.text.TextUtils;

import cn.mimeria.app1.event.NoPermessionEvent;
import cn.mimeria.app1.helper.ErrCodeException;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.SimpleResponse;
import cn.mimeria.app1.utils.AppUtils;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.LogFileUtils;
import cn.mimeria.app1.utils.SPStaticUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    protected Context context;                      // 上下文
    private String url = "";                        // url
    private Type type;
    private Class<T> clazz;

    public JsonCallback(Context context) {
        this.context = context;
    }

    public JsonCallback(Context context, Class<T> clazz) {
        this.context = context;
        this.clazz = clazz;
    }

    public JsonCallback(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);

        // 公共请求参数
        request
                .params("platform", "android")
                .params("version", AppUtils.getVersionName(context))
                .params("agent", Constants.AGENT_ID)
        ;

        // 记录日志时不包含 token
        LogFileUtils.e("网络  公共参数", JSON.toJSONString(request.getParams()));

        // The token is added after the parameters are logged, so it never appears in the log.
        String token = SPStaticUtils.getString("token");
        if (!TextUtils.isEmpty(token)) {
            request.params("token", token);
        }

        // Saved for convertResponse, which runs later and needs the URL to pick the no-permission
        // category.
        url = request.getUrl();
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // T is read from the subclass's generic superclass, so the callback must be a subclass
        // with a concrete parameterized type, e.g. new
        // DialogCallback<CommonResponse<User>>(ctx){}; a plain T such as String fails the check
        // below.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数");
        }

        Type rawType = ((ParameterizedType) type).getRawType();
        // The inner type argument, e.g. User for CommonResponse<User>, or Void when there is no
        // data to parse.
        Type respType = ((ParameterizedType) type).getActualTypeArguments()[0];

        ResponseBody body = response.body();
        // A missing body gives a null result, not an error.
        if (body == null) {
            return null;
        }

        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType == CommonResponse.class) { // CommonResponse
            if (respType == Void.class) { // CommonResponse<Void>
                // Void responses are parsed as SimpleResponse and then converted to a
                // CommonResponse.
                SimpleResponse data = gson.fromJson(jsonReader, SimpleResponse.class);
                response.close();
                if (data.code > 0) {
                    return (T) data.toCommonResponse();
                }

                throw onAnalysisErrorCode(data.toCommonResponse());
            } else { // CommonResponse<Bean>、CommonResponse<List<Bean>>
                CommonResponse data = gson.fromJson(jsonReader, type);
                response.close();

                int code = data.code;

                // For 4001, a NoPermessionEvent is posted with category 1, 2 or 3, depending on
                // the URL path; other URLs post nothing. Because 4001 is positive, the data is
                // still returned below.
                if (code == 4001) {
                    if (url.contains("/source/my/v/2.0") || url.contains("/chance/getlist") || url.contains("/client/getlist")) {
                        EventBus.getDefault().post(new NoPermessionEvent(1, data.msg));
                    } else if (url.contains("/client/getlogs") || url.contains("sip/calltype") || url.contains("api/cloud/show_my") || url.contains("api/clientpool/index")) {
                        EventBus.getDefault().post(new NoPermessionEvent(2, data.msg));
                    } else if (
                            url.contains("api/task/my") ||
                                    url.contains("/api/source/share") ||
                                    url.contains("api/order/stats") ||
                                    url.contains("api/payback/stats") ||
                                    url.contains("api/order/index") ||
                                    url.contains("api/contract/index") ||
                                    url.contains("api/material/index_1")
                    ) {
                        EventBus.getDefault().post(new NoPermessionEvent(3, data.msg));
                    }
                }

                // Any positive code counts as success; zero or a negative code becomes an
                // exception.
                if (code > 0) {
                    return (T) data;
                }

                throw onAnalysisErrorCode(data);
            }
        } else {
            // Types not wrapped in CommonResponse are returned as parsed, with no code check.
            T result = gson.fromJson(jsonReader, type);
            response.close();
            return result;
        }
    }

    /*======================================================================================
     *
     * 解析错误信息
     * @param response
     *
     ======================================================================================*/

    private Exception onAnalysisErrorCode(CommonResponse response) {
        // Code 0 becomes a plain IllegalStateException with the server message; any other code
        // wraps the whole response in ErrCodeException.
        if (response.code == 0)
            return new IllegalStateException(response.msg);
        else
            return new ErrCodeException(response);
    }

    /**
     * Empty by default; callers get results only by overriding it.
     */
    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
    }

    /**
     * 错误都在此处理
     */
    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        // Exceptions thrown in convertResponse end up here and go to FuncHelper.handleExceptions
        // with this callback's context.
        FuncHelper.handleExceptions(context, response.getException(), true);
    }
}
