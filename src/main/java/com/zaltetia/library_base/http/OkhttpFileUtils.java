/*
 * Sends multipart/form-data uploads through a separate OkHttpClient and reports write progress.
 * upload() returns a fresh UploadBuilder that gathers form fields and files in insertion order.
 * Its execute() builds the multipart body, wraps it in ProgressRequestBody and hands the request
 * to OkhttpUtils.enqueue, so onStart, the result or error, and onFinish reach the callback the
 * same way as for ordinary requests. One client is shared by all uploads; it is built lazily with
 * the default timeouts unless init supplied a builder first.
 */
package com.zaltetia.library_base.http;

import com.zaltetia.library_base.http.callback.AbsFileProgressCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 文件上传请求，使用单独的 OkHttpClient（超时更长）。
 * 用法：OkhttpFileUtils.getInstance().upload().url(url).addParam(k, v).files(map).execute(callback)
 */
public class OkhttpFileUtils {

    /**
     * Created on first getInstance call; synchronized there so concurrent first calls get the same
     * object.
     */
    private static OkhttpFileUtils instance;

    /**
     * Stays null until init or the first getClient call fills it.
     */
    private OkHttpClient client;

    private OkhttpFileUtils() {
    }

    public static synchronized OkhttpFileUtils getInstance() {
        if (instance == null) {
            instance = new OkhttpFileUtils();
        }
        return instance;
    }

    /**
     * Timeouts are longer than OkhttpUtils.getBuilder (15/30/30 s), giving large bodies up to 120
     * s per write.
     */
    public static OkHttpClient.Builder getBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS);
    }

    /**
     * Replaces the upload client; only requests enqueued afterwards use the new one.
     */
    public static void init(OkHttpClient.Builder builder) {
        getInstance().client = builder.build();
    }

    private OkHttpClient getClient() {
        if (client == null) {
            client = getBuilder().build();
        }
        return client;
    }

    /**
     * multipart/form-data 上传：先写表单参数，再写文件
     */
    public UploadBuilder upload() {
        // Each call gets its own builder, so fields and files from one upload never leak into
        // another.
        return new UploadBuilder();
    }

    public class UploadBuilder {

        private String url;
        /**
         * LinkedHashMap keeps parts in the order they were added; adding a key again overwrites
         * the earlier value in place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        public UploadBuilder url(String url) {
            this.url = url;
            return this;
        }

        public UploadBuilder addParam(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        /**
         * 表单字段名到文件
         */
        public UploadBuilder files(Map<String, File> fileMap) {
            if (fileMap != null) {
                // Names already present are replaced by the map's files.
                files.putAll(fileMap);
            }
            return this;
        }

        public void execute(AbsFileProgressCallback callback) {
            // Fields are added before files, so they precede every file part in the body.
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // The type is guessed from the file name's extension, e.g. "a.png" gives
                // image/png; an unknown extension gives null and falls back to
                // application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                // The file part carries the file's own name as filename; its bytes are read while
                // the body is written, so the file must still exist then.
                body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            // Request.Builder.url throws here, on the caller's thread and before onStart, if the
            // url is missing or not a valid HTTP URL.
            Request request = new Request.Builder()
                    .url(url)
                    .tag(url)
                    .post(new ProgressRequestBody(body.build(), callback))
                    .build();
            // Uses this class's client, not OkhttpUtils', so the upload timeouts apply.
            OkhttpUtils.enqueue(getClient(), request, callback);
        }
    }

    /**
     * Reports the bytes written so far to the callback, on the main thread.
     */
    private static class ProgressRequestBody extends RequestBody {

        /**
         * The multipart body that does the actual writing; this class only counts what it writes.
         */
        private final RequestBody delegate;
        private final AbsFileProgressCallback callback;

        ProgressRequestBody(RequestBody delegate, AbsFileProgressCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read before writing starts so every progress call carries the same total.
            final long total = contentLength();
            // The counting sink sits under an Okio buffer, so progress is reported per chunk the
            // buffer passes down, not per byte.
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Copied to a final local because the Runnable may run after more bytes are
                    // written; e.g. total 20000 with writes of 8192 and 11808 reports (20000,
                    // 8192, true) then (20000, 20000, false).
                    final long current = written;
                    if (callback != null) {
                        OkhttpUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(total, current, current < total);
                            }
                        });
                    }
                }
            });
            // The delegate writes into progressSink, so every body byte passes through the
            // counter.
            delegate.writeTo(progressSink);
            // Without this flush the bytes still held in progressSink's buffer would never reach
            // sink, and the final current == total report would be missing.
            progressSink.flush();
        }
    }
}
