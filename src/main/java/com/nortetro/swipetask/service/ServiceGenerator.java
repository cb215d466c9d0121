/*
 * Builds Retrofit service proxies, each over a newly configured OkHttpClient with one interceptor
 * that rewrites every outgoing request's headers. Each public factory takes the inputs for that
 * interceptor (a Basic credential, a user-id flag, login fields or a list of key/value pairs) and
 * sets the timeouts. It then hands the client to create, which resolves the base URL through
 * resolveBaseUrl against the shared sServerUrl setting. That setting is read when a service is
 * built, so it must be set before creation to affect it. Every factory call builds its own client
 * and Retrofit, so services share no connection pool or interceptor state.
 */
package com.nortetro.swipetask.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.utility.Preferences;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {


    /**
     * A size in bytes for OkHttp's Cache: 50 × 1024 × 1024 = 52,428,800.
     */
    public static final int DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

    /**
     * Private so the class is never instantiated, since every member is static.
     */
    private ServiceGenerator() {
    }

    /**
     * The server setting: when set (e.g. "http://127.0.0.1:8080/"), every REST call goes to this
     * scheme, host and port instead of the code's own, keeping each base URL's path ("/" or
     * "/api/"). Read from the system property swipetask.server; runs and tests may set it.
     */
    public static volatile String sServerUrl = System.getProperty("swipetask.server");

    static String resolveBaseUrl(String baseUrl) {
        // Reads the volatile field once, so the emptiness check and the parse see the same value
        // even if another thread changes it in between.
        String server = sServerUrl;
        // Null or empty means no override, and the base URL is returned untouched.
        if (TextUtils.isEmpty(server)) {
            return baseUrl;
        }
        okhttp3.HttpUrl to = okhttp3.HttpUrl.get(server);
        return okhttp3.HttpUrl.get(baseUrl).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    /**
     * Builds the service on a Retrofit of its own, so calls from several threads share no
     * builder.
     */
    private static <S> S create(OkHttpClient client, String baseUrl, Class<S> serviceClass) {
        // The base URL is resolved here, at build time, so changing sServerUrl later does not move
        // services that already exist.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(resolveBaseUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * Passing null key managers, trust managers and random source makes the JSSE use its platform
     * defaults. A failed lookup or init is rethrown as AssertionError, an Error that a caller
     * catching Exception will not catch.
     */
    private static SSLSocketFactory createBadSslSocketFactory() {
        try {
            final SSLContext sc = SSLContext.getInstance("TLS");
            // Default trust managers verify the server certificate chain
            sc.init(null, null, null);
            return sc.getSocketFactory();
        } catch (final Exception ex) {
            throw new AssertionError(ex);
        }

    }

    /**
     * When authorization is non-empty, each request gets a Basic Authorization header whose value
     * is the argument appended unchanged after "Basic ", so the caller must apply any encoding
     * first. Timeouts are 15 s to connect and write and 30 s to read.
     */
    public static <S> S createService(final Class<S> serviceClass, final String baseUrl, final String authorization) {

        File httpCacheDirectory = new File(SwipeTaskApp.getInstance().getCacheDir(), UUID.randomUUID().toString());

        Cache cache = new Cache(httpCacheDirectory, DISK_CACHE_SIZE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();


        // No response cache is set on the client, so every call goes to the network.
        builder.cache(null);
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);

        // Add headers
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                if (chain != null) {


                    Request original = chain.request();

                    // Null and empty authorization both take the else branch, which sets only the
                    // JSON Content-Type.
                    if (!TextUtils.isEmpty(authorization)) {
                        String basicAuthorization = "Basic " + authorization;
                        // header() replaces any value of the same name already on the request,
                        // such as one from an annotation. method(original.method(),
                        // original.body()) keeps the verb and body as they were.
                        Request request = original.newBuilder()
                                .header("Authorization", basicAuthorization)
                                .header("Content-Type", "application/json")
                                .header("Cache-Control", "no-cache")
                                .method(original.method(), original.body())
                                .build();
                        return chain.proceed(request);
                    } else {
                        Request request = original.newBuilder()
                                .header("Content-Type", "application/json")
                                .method(original.method(), original.body())
                                .build();
                        return chain.proceed(request);
                    }
                }
                return null;

            }
        });

        OkHttpClient client = builder.build();
        return create(client, baseUrl, serviceClass);
    }

    /**
     * Each request with isHeader true gets a userid header read from Preferences when the request
     * is sent, so a user id stored after the service was built is still picked up. With isHeader
     * false, only a form-urlencoded Content-Type is set. All three timeouts are 260 minutes, so a
     * stalled phase can hold a call that long.
     */
    public static <S> S createServicePost(final Context context, final Class<S> serviceClass, final String baseUrl, final boolean isHeader) {

        Gson gson = new GsonBuilder()
                .create();

        File httpCacheDirectory = new File(SwipeTaskApp.getInstance().getCacheDir(), UUID.randomUUID().toString());

        Cache cache = new Cache(httpCacheDirectory, DISK_CACHE_SIZE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(null);
        builder.connectTimeout(260, TimeUnit.MINUTES);
        builder.writeTimeout(260, TimeUnit.MINUTES);
        builder.readTimeout(260, TimeUnit.MINUTES);

        // Add headers
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                if (chain != null) {
                    Request original = chain.request();
                    if (isHeader) {
                        Request request = original.newBuilder()
                                .header("userid", String.valueOf(Preferences.getUserId(context.getApplicationContext())))
                                .header("Content-Type", "application/json")
                                .header("Cache-Control", "no-cache")
                                .method(original.method(), original.body())
                                .build();
                        return chain.proceed(request);
                    } else {
                        Request request = original.newBuilder()
                                .header("Content-Type", "application/x-www-form-urlencoded")
                                .method(original.method(), original.body())
                                .build();
                        return chain.proceed(request);
                    }

                }
                return null;
            }
        });

        OkHttpClient client = builder.build();
        return create(client, baseUrl, serviceClass);
    }


    /**
     * Builds a client with a 1 × 1024 = 1,024-byte response cache and timeouts of 15 s connect, 15
     * s write and 30 s read. The cache sits in a directory named by a fresh random UUID under the
     * app cache dir, so each call gets its own directory.
     */
    private static OkHttpClient getClient() {
        File httpCacheDirectory = new File(SwipeTaskApp.getInstance().getCacheDir(), UUID.randomUUID().toString());
        int cacheSize = 1 * 1024;
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache).connectTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        return client;
    }

    /**
     * Returns the MD5 digest of the text's bytes, taken in the platform default charset, as
     * lowercase hex: 16 bytes give 32 characters. It returns an empty string if the runtime has no
     * MD5, and a null input throws NullPointerException at getBytes.
     */
    public static final String md5Password(final String stringText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(stringText.getBytes());
            byte[] byteData = md.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : byteData) {
                // Masking with 0xff lifts a negative byte into 0–255 before formatting, so byte -1
                // becomes 255 and prints ff rather than ffffffff.
                String hex = Integer.toHexString(b & 0xff);
                // Pads one-digit values to two characters, so 0x0A prints 0a and every byte takes
                // exactly two positions.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * When username is non-empty, each request carries username, the MD5 hex of Password,
     * device_id, FCMtoken, JSON Content-Type and no-cache headers. Otherwise it carries only the
     * JSON Content-Type. Timeouts are 15 s to connect and write and 30 s to read.
     */
    public static <S> S createService(final Context context, final Class<S> serviceClass, final String baseUrl, final String username, final String Password, final String DeviceID, final String fcmToken) {
        Gson gson = new GsonBuilder()
                .setLenient()


                .create();

        File httpCacheDirectory = new File(SwipeTaskApp.getInstance().getCacheDir(), UUID.randomUUID().toString());

        Cache cache = new Cache(httpCacheDirectory, DISK_CACHE_SIZE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();


        builder.cache(null);
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);

        // Add headers
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                if (chain != null) {

                    Request original = chain.request();
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(username)) {

                        // The hash is computed inside the interceptor, so it runs again for every
                        // request made through this service.
                        String password = md5Password(Password);

                        Request request = original.newBuilder()
                                .header("username", username)
                                .header("password", password)
                                .header("device_id", DeviceID)
                                .header("FCMtoken", fcmToken)
                                .header("Content-Type", "application/json")
                                .header("Cache-Control", "no-cache")
                                .method(original.method(), original.body())
                                .build();
                        return chain.proceed(request);
                    } else {
                        Request request = original.newBuilder()
                                .header("Content-Type", "application/json")
                                .method(original.method(), original.body())
                                .build();
                        return chain.proceed(request);
                    }
                }
                return null;

            }
        });

        OkHttpClient client = builder.build();
        return create(client, baseUrl, serviceClass);
    }


    /**
     * With isHeader true, the interceptor appends no-cache and a form-urlencoded Content-Type,
     * then each HeaderData key and value in list order. With isHeader false, it sets only those
     * two fixed headers. All three timeouts are 260 minutes.
     */
    public static <S> S createService(final Context context, final Class<S> serviceClass, final String baseUrl, final boolean isHeader, final List<HeaderData> data) {


        Gson gson = new GsonBuilder()
                .create();

        File httpCacheDirectory = new File(SwipeTaskApp.getInstance().getCacheDir(), UUID.randomUUID().toString());

        Cache cache = new Cache(httpCacheDirectory, DISK_CACHE_SIZE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(null);
        builder.connectTimeout(260, TimeUnit.MINUTES);
        builder.writeTimeout(260, TimeUnit.MINUTES);
        builder.readTimeout(260, TimeUnit.MINUTES);

        // Add headers
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                if (chain != null) {
                    Request original = chain.request();
                    if (isHeader) {
                        // newBuilder copies the original's method, URL, headers and body, so this
                        // branch needs no method(...) call.
                        Request.Builder requestBuilder = original.newBuilder();
                        // addHeader appends rather than replaces, so a name already on the
                        // request, or repeated in data, is sent once per value.
                        requestBuilder.addHeader("Cache-Control", "no-cache");
                        requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");

                        // The list is read when each request is sent, so later changes to it show
                        // on later requests. An empty list adds nothing, and a null list throws
                        // NullPointerException here, but only when isHeader is true.
                        for (int i = 0; i < data.size(); i++) {
                            requestBuilder.addHeader(data.get(i).getKeyName(), data.get(i).getValueName());
                        }

                        Request requestLogin = requestBuilder.build();
                        return chain.proceed(requestLogin);
                    } else {
                        Request request = original.newBuilder()
                                .header("Content-Type", "application/x-www-form-urlencoded")
                                .header("Cache-Control", "no-cache")
                                .method(original.method(), original.body())
                                .build();
                        return chain.proceed(request);
                    }

                }
                return null;
            }
        });

        OkHttpClient client = builder.build();
        return create(client, baseUrl, serviceClass);
    }
}
