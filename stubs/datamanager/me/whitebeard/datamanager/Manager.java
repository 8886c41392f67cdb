/*
 * Stand-in for the maker's data manager library, which is not served: a small working
 * replacement written from the app's calls. Each request goes over HTTP on a background thread;
 * its reply, parsed, or its failure reaches the listener on the main thread.
 */
package me.whitebeard.datamanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import me.whitebeard.datamanager.DataObjects.Descriptors.RequestDescriptor;
import me.whitebeard.datamanager.DataObjects.ResponseDictionary;
import me.whitebeard.datamanager.Parser.JsonConverter;

public class Manager {

    public enum RemoteRequestOption {UrlRequest, DirectRequest}

    public enum RequestMethod {Get}

    public enum DataType {JSON}

    public interface ManagerListener {
        void DidReceiveData(String Identifier, Object Data, ResponseDictionary Response);

        void DidFail(String Identifier, String Error);
    }

    static final ExecutorService requests = Executors.newCachedThreadPool();

    /**
     * Requests sent whose reply or failure is not yet posted to the main thread. Tests wait for 0.
     */
    public static final AtomicInteger pending = new AtomicInteger();

    ManagerListener listener;
    boolean allowCache;
    RequestMethod requestMethod = RequestMethod.Get;
    final Handler mainThread = new Handler(Looper.getMainLooper());

    public Manager(Context context) {
    }

    public void setManagerListener(ManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Either option fetches the request's URI directly over HTTP here.
     */
    public void setRequestRemoteOption(RemoteRequestOption option) {
    }

    public void setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
    }

    public void setRequestMethod(RequestMethod method) {
        this.requestMethod = method;
    }

    /**
     * Sends each request, giving up on a server that stays silent for timeoutSeconds.
     */
    public void requestData(final int timeoutSeconds, RequestDescriptor[] descriptors) {
        for (final RequestDescriptor descriptor : descriptors) {
            pending.incrementAndGet();
            requests.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ResponseDictionary response = JsonConverter.Parse(fetch(descriptor, timeoutSeconds * 1000));
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                listener.DidReceiveData(descriptor.getIdentifier(), descriptor.getExtras(), response);
                            }
                        });
                    } catch (final Exception e) {
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                listener.DidFail(descriptor.getIdentifier(), String.valueOf(e));
                            }
                        });
                    } finally {
                        pending.decrementAndGet();
                    }
                }
            });
        }
    }

    void deliver(Runnable callback) {
        if (listener != null) {
            mainThread.post(callback);
        }
    }

    String fetch(RequestDescriptor descriptor, int timeoutMillis) throws Exception {
        URL url = new URL(descriptor.getUri().toString());
        RequestMethod method = descriptor.getRequestMethod() != null ? descriptor.getRequestMethod() : requestMethod;
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod(method.name().toUpperCase());
            connection.setUseCaches(descriptor.getAllowCache() != null ? descriptor.getAllowCache() : allowCache);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
