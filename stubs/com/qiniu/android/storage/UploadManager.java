// Stand-in for the Qiniu upload SDK (com.qiniu.android): its client only talks to Qiniu's own hosts, which can't be reached here; this one uploads to the CRM stand-in's storage. Only the members the app calls.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form upload, as Qiniu's: a multipart POST with the fields "key", "token" (and the options' "x:" params) and the
 * part "file". The token is "&lt;accessKey&gt;:&lt;sign&gt;:&lt;base64url of the JSON put policy&gt;"; the policy's
 * "uploadUrl" says where to post (Qiniu's SDK would pick its own host by the scope's region). Progress and
 * completion are called on the main thread; the upload is OK when the server answers 200 with a JSON body.
 */
public final class UploadManager {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /**
     * A null complete handler is not checked up front. Qiniu's SDK throws IllegalArgumentException
     * for it, while here the NullPointerException comes later, on the main thread, when done runs.
     */
    public void put(File file, String key, String token, UpCompletionHandler complete, UploadOptions options) {
        if (file == null || !file.isFile()) {
            done(complete, key, new ResponseInfo(ResponseInfo.FileError, null, "file not found: " + file, null), null);
            return;
        }
        // Every file goes up in one form POST with no retry. Qiniu's UploadManager switches to a
        // resumable, chunked upload for larger files and retries failed requests on other hosts.
        upload(RequestBody.create(mediaType(options), file), file.getName(), key, token, complete, options);
    }

    public void put(String filePath, String key, String token, UpCompletionHandler complete, UploadOptions options) {
        put(new File(filePath), key, token, complete, options);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler complete, UploadOptions options) {
        upload(RequestBody.create(mediaType(options), data), key != null ? key : "?", key, token, complete, options);
    }

    private static MediaType mediaType(UploadOptions options) {
        return options != null && options.mimeType != null ? MediaType.parse(options.mimeType) : OCTET_STREAM;
    }

    private void upload(RequestBody fileBody, String fileName, final String key, String token,
                        final UpCompletionHandler complete, final UploadOptions options) {
        final String uploadUrl = uploadUrlOf(token);
        if (uploadUrl == null) {
            done(complete, key, new ResponseInfo(ResponseInfo.InvalidToken, null, "invalid token", null), null);
            return;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        form.addFormDataPart("token", token);
        if (options != null && options.params != null) {
            for (Map.Entry<String, String> e : options.params.entrySet()) {
                if (e.getKey().startsWith("x:") && e.getValue() != null) {
                    form.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        form.addFormDataPart("file", fileName, fileBody);
        RequestBody body = form.build();
        // Of the options only params, mimeType and progressHandler are used. So the upload cannot
        // be cancelled through them, as Qiniu's UploadOptions allows with its cancellation signal.
        if (options != null && options.progressHandler != null) {
            body = new ProgressBody(body, key, options.progressHandler);
        }

        Request request = new Request.Builder().url(uploadUrl).post(body).build();
        final String host = request.url().host();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(complete, key, new ResponseInfo(ResponseInfo.NetworkError, null, e.toString(), host), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                int code = response.code();
                String reqId = response.header("X-Reqid");
                response.close();
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (JSONException ignored) {
                    // not JSON: an error page
                }
                String error = null;
                if (code != 200 || json == null) {
                    error = json != null ? json.optString("error", "status " + code) : "bad response: " + text;
                }
                done(complete, key, new ResponseInfo(code, reqId, error, host), json);
            }
        });
    }

    /** The put policy's "uploadUrl", or null if the token is not "ak:sign:base64url(policy)". */
    private static String uploadUrlOf(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] policy = Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP);
            String url = new JSONObject(new String(policy, StandardCharsets.UTF_8)).optString("uploadUrl", "");
            return url.isEmpty() ? null : url;
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private void done(final UpCompletionHandler complete, final String key, final ResponseInfo info, final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                complete.complete(key, info, response);
            }
        });
    }

    /** Reports the bytes written so far on the main thread. */
    private final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final String key;
        private final UpProgressHandler handler;

        ProgressBody(RequestBody body, String key, UpProgressHandler handler) {
            this.body = body;
            this.key = key;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final double percent = total > 0 ? (double) written / total : 0;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.progress(key, percent);
                        }
                    });
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
