/*
 * Wraps an HTTP transport whose subclasses supply single-attempt post, get and upload, and adds
 * optional gzip request compression and a retry loop. Each public retrying method wraps the
 * matching subclass call in an Action lambda and passes it to execute, which reruns it while the
 * given RetryHandler asks for another attempt. Proxy, credential, timeout and idle-pool settings
 * live in protected fields for subclasses to read; the constructors and package-level setters fill
 * them. post compresses the body before the loop starts, so every retry sends the same compressed
 * bytes.
 */
package com.xiaomi.xmpush.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public abstract class AbstractClient {
    protected boolean useProxy = false;
    protected boolean needAuth = false;
    /**
     * These defaults stay in effect under the six-argument constructor; only the longer
     * constructors overwrite the three timeouts.
     */
    protected int connectTimeout = 3000;
    protected int readTimeout = 3000;
    protected int writeTimeout = 3000;

    /**
     * Consulted by post only when enableRequestCompress is true; no constructor here replaces it.
     */
    RequestCompressHandler requestCompressHandler = new GzipRequestCompressHandler();

    protected String proxyHost;
    protected int proxyPort;
    protected String user;
    protected String password;
    protected boolean enableRequestCompress;
    protected int maxIdleTime = 30000;
    protected int maxIdleConnections = 5;

    /**
     * Sets proxy and credential fields only; timeouts, idle limits and compression keep their
     * defaults (3000, 30000, 5, false).
     */
    public AbstractClient(boolean useProxy, boolean needAuth, String proxyHost, int proxyPort,
            String user, String password) {
        this.useProxy = useProxy;
        this.needAuth = needAuth;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.user = user;
        this.password = password;
    }

    public AbstractClient(boolean useProxy, boolean needAuth, String proxyHost, int proxyPort,
            String user, String password, int connectTimeout, int readTimeout, int writeTimeout) {
        this(useProxy, needAuth, proxyHost, proxyPort, user, password);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    public AbstractClient(boolean useProxy, boolean needAuth, String proxyHost, int proxyPort,
            String user, String password, int connectTimeout, int readTimeout, int writeTimeout,
            boolean enableRequestCompress) {
        // Chains to the six-argument constructor rather than the nine-argument one, so the
        // timeouts are assigned here again.
        this(useProxy, needAuth, proxyHost, proxyPort, user, password);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.enableRequestCompress = enableRequestCompress;
    }

    void setMaxIdleConections(int maxIdleConections) {
        this.maxIdleConnections = maxIdleConections;
    }

    void setMaxIdleTime(int maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    public ResponseWrapper post(String url, byte[] content, NameValuePairs data,
            RetryHandler retryHandler) throws Exception {
        // Null or zero-length bodies skip compression, so no Content-Encoding entry is added for
        // them.
        if (this.enableRequestCompress && content != null && content.length > 0) {
            content = requestCompressHandler.compress(content);
            // A NameValuePairs is created when none is given, so the encoding entry always has a
            // holder.
            if (data == null) {
                data = new NameValuePairs();
            }
            data.nameAndValue("Content-Encoding", requestCompressHandler.getCompressType());
        }
        // Lambdas capture only effectively final locals, and content and data may be reassigned
        // above, so final copies are taken.
        byte[] finalContent = content;
        NameValuePairs finalData = data;
        return execute(() -> {
            return post(url, finalContent, finalData);
        }, retryHandler);
    }

    public ResponseWrapper get(String url, NameValuePairs headers, RetryHandler retryHandler)
            throws Exception {
        return execute(() -> {
            return get(url, headers);
        }, retryHandler);
    }

    public ResponseWrapper upload(String url, File file, NameValuePairs data,
            RetryHandler retryHandler) throws Exception {
        return execute(() -> {
            return upload(url, file, data);
        }, retryHandler);
    }

    /**
     * Runs the action at least once and stops after one attempt when the handler is null.
     * Otherwise retryTime counts the attempts made, and the handler decides from the last response
     * and exception whether to run again. For example, a handler that returns true twice and then
     * false gives three attempts.
     */
    private ResponseWrapper execute(Action action, RetryHandler retryHandler) throws Exception {
        int retryTime = 0;
        Exception exception;
        ResponseWrapper response = null;
        do {
            // Cleared on each attempt, so only the final attempt's exception is rethrown.
            exception = null;
            try {
                response = action.action();
            } catch (Exception e) {
                exception = e;
            }
            if (retryHandler == null) {
                break;
            }
            retryTime++;
        } while (retryHandler.retryHandle(response, exception, retryTime));
        // A failure on the last attempt is thrown even if an earlier attempt produced a response.
        if (exception != null) {
            throw exception;
        }
        return response;
    }

    /**
     * One attempt of a request, passed as a lambda to execute.
     */
    public interface Action {
        ResponseWrapper action() throws Exception;
    }

    public interface ResponseWrapper {
        public String header(String name);

        public byte[] content();

        public int status();

        /**
         * Returns defaultValue when the header is blank as judged by XMStringUtils.isBlank.
         */
        default String header(String name, String defaultValue) {
            String value = header(name);
            return XMStringUtils.isBlank(value) ? defaultValue : value;
        }
    }

    /**
     * The single-attempt transports that subclasses implement; the public retrying overloads
     * delegate to them.
     */
    public abstract ResponseWrapper post(String url, byte[] content, NameValuePairs data)
            throws Exception;

    public abstract ResponseWrapper get(String url, NameValuePairs data) throws Exception;

    public abstract ResponseWrapper upload(String url, File file, NameValuePairs data)
            throws Exception;

    /**
     * A body compressor; post attaches getCompressType as the Content-Encoding value.
     */
    interface RequestCompressHandler {
        byte[] compress(byte[] content) throws IOException;

        String getCompressType();
    }

    class GzipRequestCompressHandler implements RequestCompressHandler {
        private final static String TYPE_COMPRESS = "gzip";

        @Override
        public byte[] compress(byte[] content) throws IOException {
            ByteArrayOutputStream unCompressOutputStream = null;
            ByteArrayOutputStream compressOutputStream = null;
            GZIPOutputStream gzipOutputStream = null;
            try {
                unCompressOutputStream = new ByteArrayOutputStream();
                unCompressOutputStream.write(content);
                compressOutputStream = new ByteArrayOutputStream();
                gzipOutputStream = new GZIPOutputStream(compressOutputStream);
                unCompressOutputStream.writeTo(gzipOutputStream);
                // finish writes the gzip trailer before toByteArray reads the buffer; without it
                // the compressed bytes would be incomplete.
                gzipOutputStream.finish();
                return compressOutputStream.toByteArray();
            } finally {
                // Closing the gzip stream also closes the wrapped in-memory buffer, which has no
                // effect on bytes already copied out.
                if (gzipOutputStream != null) {
                    gzipOutputStream.close();
                }
            }
        }

        @Override
        public String getCompressType() {
            return TYPE_COMPRESS;
        }
    }
}
