/*
 * Wraps a single HTTP request in an RxJava Observable that runs when subscribed, reads the whole
 * body as text and parses it with Gson into an object of the requested class. create picks a GET
 * or POST connection builder by a method string, accepts only status 200, joins the response lines
 * and emits one parsed value followed by completion, or emits an error. initGetParams fills a
 * caller's map with package, channel and device fields from Tool, and the GET builder then appends
 * that map as query parameters.
 */
package com.dalsaria.agreement.ui.http;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dalsaria.agreement.ui.util.Tool;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * <p>类说明:
 *     <p>
 * <p>
 *     java类 URLConnection
 */
public class UrlConnectionManager {
    /**
     * Shortcut for create with the GET method string; no request is made until the returned
     * Observable is subscribed.
     */
    public static <T> Observable<T> createGet(final String url, final Map<String, String> params, final Class<T> clazz) {
        return create("method_get", url, params, clazz);
    }

    /**
     * The request runs inside subscribe, so each subscription opens its own connection on whatever
     * scheduler it is subscribed on. Any method string other than method_get or method_post falls
     * through to GET.
     */
    public static <T> Observable<T> create(final String method, final String url, final Map<String, String> params, final Class<T> clazz) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> e) throws Exception {
                BufferedReader reader = null;
                HttpURLConnection conn = null;
                // readLine strips line breaks, so a multi-line body is joined into one string
                // without them before parsing.
                String result = "";
                try {
                    switch (method) {
                        case "method_get":
                            // Only the GET builder has its own catch, and it catches Throwable; an
                            // IOException from the POST builder reaches the outer catch instead.
                            try {
                                conn = createGetRequest(url, params);
                            } catch (Throwable throwable) {
                                if (!e.isDisposed()) {
                                    e.onError(throwable);
                                    e.onComplete();
                                }
                                return;
                            }
                            break;
                        case "method_post":
                            conn = createPostRequest(url, params);
                            break;
                        default:
                            conn = createGetRequest(url, params);
                    }
                    // Blocks until the status line arrives, so the 3000 ms timeouts set by the
                    // builders surface here as exceptions handled by the outer catch.
                    int code = conn.getResponseCode();
                    // Only 200 counts as success; any other code, including other 2xx codes such
                    // as 204, becomes an error whose message carries the code.
                    if (code == HttpURLConnection.HTTP_OK) { //连接成功
                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String lines;
                        while ((lines = reader.readLine()) != null) {
                            result += lines;
                        }
                        // The disposed check keeps values from reaching a subscriber that has
                        // already cancelled.
                        if (!e.isDisposed()) {
                            Log.d("Agreement_debug", "result = " + result);
                            // parser runs before onNext, so a JSON syntax error thrown by Gson
                            // goes to the outer catch and is emitted through onError.
                            e.onNext(parser(result, clazz));
                            e.onComplete();
                        }
                    } else { //连接失败
                        if (!e.isDisposed()) {
                            e.onError(new Exception("ResponseCode:" + code));
                            e.onComplete();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (!e.isDisposed()) {
                        e.onError(exception);
                    }
                } finally {
                    // The reader is closed and the connection let go, on success and on failure alike.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Appends each map entry as an encoded query parameter through Uri.Builder and keeps any query
     * already in strUrl; with a null map the URL is used unchanged. For example, a path /a with
     * {vcode=12} becomes /a?vcode=12.
     */
    private static HttpURLConnection createGetRequest(String strUrl, Map<String, String> params) throws IOException {
        String url = strUrl;
        if (params != null) {
            Uri.Builder builder = Uri.parse(strUrl).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        Log.d("Agreement_debug", "url = " + url);
        // The cast at the end needs an http or https URL, because other schemes open connections
        // that are not HttpURLConnection.
        URLConnection conn = new URL(url).openConnection(); // 建立连接
        conn.setRequestProperty("connection", "Keep-Alive");
        conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        conn.setConnectTimeout(3000); // 3秒
        conn.setReadTimeout(3000); // 3秒
        conn.connect();
        return (HttpURLConnection) conn;
    }

    /**
     * Builds a form body of key=value pairs joined by &, URL-encoding only the values and sending
     * a null value as an empty string. For example, {a="x y", b=null} gives a=x+y&b=, with the
     * order following the map's iteration order.
     */
    private static HttpURLConnection createPostRequest(String strUrl, Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // 对参数进行URL编码
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8")).append("&");
            }
        }
        String paramStr = sb.toString();
        // Removes the & left after the last pair; with no params the string is empty and stays as
        // it is.
        if (paramStr.length() > 1)
            paramStr = paramStr.substring(0, paramStr.length() - 1);
        HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection(); // 建立连接
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setInstanceFollowRedirects(true); // 设置通用的请求属性
        conn.setRequestProperty("connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        conn.setConnectTimeout(3000); // 3秒
        conn.setReadTimeout(3000); // 3秒
        // The body is written after connect on the open connection, and the response is read later
        // by create through getResponseCode.
        conn.connect();
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        // getBytes without a charset uses the platform default, which is UTF-8 on Android.
        dos.write(paramStr.getBytes());
        dos.flush();
        dos.close();
        return conn;
    }


    /**
     * Lenient mode lets Gson accept loosely formed JSON such as unquoted names or single-quoted
     * strings; a new Gson is built on every call.
     */
    private static <T> T parser(String result, Class<T> clazz) {
        JsonReader reader = new JsonReader(new StringReader(result));
        reader.setLenient(true);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(reader, clazz);
    }

    /**
     * Fills the given map in place. If any Tool call throws, the exception is swallowed and the
     * map keeps only the entries put before the failure. vcode is turned into text by
     * concatenation, and spaces are removed from the model name.
     */
    public static void initGetParams(Context context, String channel, Map<String, String> params) {
        try {
            params.put("packagename", context.getPackageName());
            params.put("chanel", channel);
            params.put("trans", "0");
            params.put("brand", Tool.getBrandName());
            params.put("sdkinfo", Tool.getVersionRelease());
            params.put("vname", Tool.getClientVersionName(context));
            params.put("vcode", Tool.getClientVersionCode(context) + "");
            params.put("model", Tool.getDeviceName().replace(" ", ""));
        } catch (Exception e) {

        }
    }
}
