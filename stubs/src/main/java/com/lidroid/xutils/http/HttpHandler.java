// Stand-in for xUtils 2 (com.lidroid.xutils): HttpHandler, one request on Apache HttpClient, run on a background thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Runs one request and passes start, progress and the result to the callback on the main thread.
 * An answer with status 300 or more is a failure (HttpException with that status). After
 * cancel() the request is aborted and the callback hears nothing more.
 */
public class HttpHandler<T> implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final RequestCallBack<T> callBack;
    private final int timeout;
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    /** Set for a download. */
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;

    private volatile boolean cancelled;
    private volatile HttpRequestBase request;
    private long lastProgressTime;

    /** A request whose answer's text is the result (used by HttpUtils.send). */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
                       int timeout) {
        this(method, url, params, null, false, false, callBack, timeout);
    }

    /** A GET whose answer is saved to target, the file being the result (used by HttpUtils.download). */
    public HttpHandler(String url, String target, RequestParams params, boolean autoResume, boolean autoRename,
                       RequestCallBack<T> callBack, int timeout) {
        this(HttpRequest.HttpMethod.GET, url, params, new File(target), autoResume, autoRename, callBack, timeout);
    }

    private HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
                        boolean autoResume, boolean autoRename, RequestCallBack<T> callBack, int timeout) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
        this.timeout = timeout;
    }

    /** As cancel(); the request is aborted whatever mayInterruptIfRunning says. */
    public void cancel(boolean mayInterruptIfRunning) {
        cancel();
    }

    /**
     * Sets the flag and aborts any running request, but never calls the callback's onCancelled.
     * xUtils 2 calls onCancelled when a handler is cancelled.
     */
    public void cancel() {
        cancelled = true;
        HttpRequestBase r = request;
        if (r != null) {
            r.abort();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
                .setConnectionRequestTimeout(timeout).build();
        // The connection manager is given its socket factories: HttpClient's default TLS factory
        // can't be loaded beside the old org.apache.http classes that Android still ships.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new TlsSocketFactory())
                .build();
        CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config)
                .setConnectionManager(new BasicHttpClientConnectionManager(registry)).build();
        try {
            request = buildRequest();
            long resumeFrom = 0;
            if (target != null && autoResume && target.isFile() && target.length() > 0) {
                resumeFrom = target.length();
                request.setHeader("Range", "bytes=" + resumeFrom + "-");
            }
            CloseableHttpResponse response = client.execute(request);
            try {
                int status = response.getStatusLine().getStatusCode();
                if (status >= 300) {
                    String reason = response.getStatusLine().getReasonPhrase();
                    EntityUtils.consumeQuietly(response.getEntity());
                    fail(new HttpException(status, reason), reason);
                    return;
                }
                Object result;
                if (target != null) {
                    result = save(response, status == 206 ? resumeFrom : 0);
                } else {
                    HttpEntity entity = response.getEntity();
                    result = entity == null ? null : EntityUtils.toString(entity, UTF8);
                }
                final ResponseInfo<T> info = new ResponseInfo<T>(response, (T) result, false);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
            } finally {
                response.close();
            }
        } catch (Exception e) {
            fail(new HttpException(e), e.getMessage());
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private HttpRequestBase buildRequest() throws Exception {
        HttpRequestBase req;
        switch (method) {
            case POST:
                req = new HttpPost(url);
                break;
            case PUT:
                req = new HttpPut(url);
                break;
            case DELETE:
                req = new HttpDelete(url);
                break;
            case HEAD:
                req = new HttpHead(url);
                break;
            case GET:
            default:
                req = new HttpGet(url);
                break;
        }
        for (String[] header : params.headers) {
            req.addHeader(header[0], header[1]);
        }
        if (req instanceof HttpEntityEnclosingRequestBase) {
            HttpEntity entity = buildEntity();
            if (entity != null) {
                ((HttpEntityEnclosingRequestBase) req).setEntity(new Uploading(entity));
            }
        } else if (!params.bodyParams.isEmpty()) {
            // Without a body, the parameters go in the query string.
            URIBuilder builder = new URIBuilder(url);
            for (Map.Entry<String, String> p : params.bodyParams.entrySet()) {
                builder.addParameter(p.getKey(), p.getValue());
            }
            req.setURI(builder.build());
        }
        return req;
    }

    private HttpEntity buildEntity() throws IOException {
        if (params.bodyEntity != null) {
            return params.bodyEntity;
        }
        if (!params.fileParams.isEmpty()) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(UTF8);
            ContentType text = ContentType.create("text/plain", UTF8);
            for (Map.Entry<String, String> p : params.bodyParams.entrySet()) {
                builder.addTextBody(p.getKey(), p.getValue() == null ? "" : p.getValue(), text);
            }
            for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
                builder.addBinaryBody(f.getKey(), f.getValue(), ContentType.APPLICATION_OCTET_STREAM, f.getValue().getName());
            }
            return builder.build();
        }
        if (!params.bodyParams.isEmpty()) {
            List<NameValuePair> pairs = new ArrayList<>();
            for (Map.Entry<String, String> p : params.bodyParams.entrySet()) {
                pairs.add(new BasicNameValuePair(p.getKey(), p.getValue()));
            }
            return new UrlEncodedFormEntity(pairs, UTF8);
        }
        return null;
    }

    /** Writes the body to the target (appending from offset on a resumed download). */
    private File save(HttpResponse response, long offset) throws IOException {
        File file = target;
        if (autoRename) {
            String name = fileNameOf(response);
            if (name != null) {
                file = new File(target.getParentFile(), name);
            }
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpEntity entity = response.getEntity();
        long total = entity.getContentLength() < 0 ? -1 : entity.getContentLength() + offset;
        InputStream in = entity.getContent();
        OutputStream out = new FileOutputStream(file, offset > 0);
        try {
            byte[] buf = new byte[8192];
            long current = offset;
            int n;
            while ((n = in.read(buf)) != -1) {
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                out.write(buf, 0, n);
                current += n;
                loading(total, current, false);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    /** The filename of a Content-Disposition answer header, if any. */
    private static String fileNameOf(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Disposition");
        if (header == null) {
            return null;
        }
        String value = header.getValue();
        int index = value.indexOf("filename=");
        if (index < 0) {
            return null;
        }
        String name = value.substring(index + "filename=".length()).trim();
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.replace("\"", "").trim();
        return name.length() == 0 ? null : new File(name).getName();
    }

    /** At most every 200 ms, and always for the last byte. */
    private void loading(final long total, final long current, final boolean isUploading) {
        // The 200 ms gap between progress calls is fixed here, and the callback's rate is not
        // read. xUtils 2 paces onLoading by the callback's rate instead, which is 1000 ms unless
        // set.
        long now = System.currentTimeMillis();
        if (current < total && now - lastProgressTime < 200) {
            return;
        }
        lastProgressTime = now;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private void post(final Runnable runnable) {
        if (callBack == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }

    /** TLS through the platform's SSLSocketFactory, checking the host name with the platform's verifier. */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket sock = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            sock.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            ssl.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                ssl.close();
                throw new SSLPeerUnverifiedException("host name " + target + " does not match the certificate");
            }
            return ssl;
        }
    }

    /** The request body, telling onLoading how much of it has been written. */
    private final class Uploading extends HttpEntityWrapper {

        Uploading(HttpEntity entity) {
            super(entity);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            final long total = getContentLength();
            super.writeTo(new FilterOutputStream(out) {
                private long written;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    written += len;
                    loading(total, written, true);
                }

                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    written++;
                    loading(total, written, true);
                }
            });
        }
    }
}
