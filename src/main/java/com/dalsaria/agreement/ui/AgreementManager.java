/*
 * Fetches the agreement data from the server and decides whether the user must see
 * AgreementActivity again. init stores the context, channel and listener, hands the context and
 * channel to ProviderApplication, and starts the request. The response lands on the main thread,
 * where the server's time is compared with the time stored under "update_time" when the user last
 * agreed. A match, or a failure while handling the data, reports onAgree directly; a new time or
 * no stored time launches AgreementActivity, which reads the content, background and listener back
 * from this singleton. A network failure counts as agreed only if some time was stored before.
 */
package com.dalsaria.agreement.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalsaria.agreement.ui.bean.AgreementResponse;
import com.dalsaria.agreement.ui.http.UrlConnectionManager;
import com.dalsaria.agreement.ui.util.ImageUtil;
import com.dalsaria.agreement.ui.util.SPUtils;
import com.dalsaria.agreement.ui.util.Tool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class AgreementManager {


    /**
     * Created eagerly when the class loads. All state lives in this one instance and is
     * overwritten by each init and each response.
     */
    private static AgreementManager instance = new AgreementManager();
    private String protocolUrl = "";
    private String bgUrl = "";
    private String defBgColor = "";
    private Context context;
    private AgreementActivity.AgreementClickListener listener;
    private String channel;
    private AgreementResponse.AgreementContentData contentData;

    private AgreementManager() {

    }

    public static AgreementManager getInstance() {
        return instance;
    }

    public void init(Context context, String channel,AgreementActivity.AgreementClickListener listener) {
        this.context = context;
        this.channel = channel;
        init(listener);
    }

    /**
     * Uses the context and channel from an earlier three-argument init, so calling this overload
     * first passes null to ProviderApplication and to the network check.
     */
    public void init(AgreementActivity.AgreementClickListener listener) {
        this.listener = listener;
        ProviderApplication.getInstance().initialize(context, channel);
        requestAgreementData();
    }


    private void requestAgreementData() {
        // With no network, no request is made; the error path runs right away on the caller's
        // thread.
        if (!Tool.isNetWorkAvailable(context)) {
            onRequestError();
        } else {
            String url = "http://api.example/api/yinsi_agreement.php";
            HashMap<String, String> params = new HashMap<>();
            Log.d("Agreement_debug_channel", channel + "");
            UrlConnectionManager.initGetParams(context, channel, params);
            // The request runs on an io thread. The last observeOn takes effect, so both doOnNext
            // and doOnError run on the main thread, where the activity launch and the toast
            // happen.
            UrlConnectionManager.createGet(url, params, AgreementResponse.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<AgreementResponse>() {
                        @Override
                        public void accept(AgreementResponse res) {
                            // A null response or data part is answered as a request error.
                            onRequestAgreementData(res != null ? res.getData() : null);
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onRequestError();
                        }
                    })
                    // doOnError has answered; an error left to subscribe() would crash the app.
                    .onErrorResumeNext(Observable.<AgreementResponse>empty())
                    .subscribe();
        }
    }

    /**
     * 服务器网络出错
     */
    private void onRequestError() {
        // Any stored time counts as agreed, even one older than the server's current agreement.
        // Otherwise the toast is shown for 1200 ms before onDisAgree is reported; the Handler
        // posts on the calling thread's looper.
        if (isHaveAgreed(context)) {
            listener.onAgree();
        } else {
            Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onDisAgree();
                }
            }, 1200);
        }
    }

    /**
     * 处理请求到的协议数据
     */
    private void onRequestAgreementData(AgreementResponse.AgreementContentData data) {
        try {
            // Stored even when null, so a screen launched later sees the latest response.
            contentData = data;
            if (data != null) {
                String newUpdateTime = data.getTime();
                bgUrl = data.getBg();
                defBgColor = data.getBgColor();
                // This fallback gives getDefBgDrawable a color to parse when the server sends
                // none.
                if (TextUtils.isEmpty(defBgColor)) {
                    defBgColor = "#333333";
                }
                String lastAgreeTime = (String) SPUtils.get(context, "update_time", "");
                List<AgreementResponse.AgreementContentData.AgreementData> agreementList = data.getAgreementList();
                if (agreementList != null && agreementList.size() > 0) {
                    // Only the first agreement's URL is kept, for showAgreementPage.
                    protocolUrl = agreementList.get(0).getUrl();
                }
                // Example: a stored "" or a stored "A" with server time "B" launches the screen,
                // while a stored "B" with server time "B" calls onAgree. If a time is stored and
                // the server's time is null, equals throws, and the catch below reports onAgree.
                if (TextUtils.isEmpty(lastAgreeTime) || !newUpdateTime.equals(lastAgreeTime)) {
                    AgreementActivity.launch(context);
                } else {
                    if (listener != null) {
                        listener.onAgree();
                    }
                }
            } else {
                onRequestError();
            }
        } catch (Throwable throwable) {
            Log.e("Agreement_Error", String.valueOf(throwable.getMessage()).toLowerCase());
            throwable.printStackTrace();
            listener.onAgree();
        }
    }

    /**
     * 显示隐私协议
     */
    public void showAgreementPage() {
        // Does nothing until a response has supplied a first agreement URL.
        if (context != null && !TextUtils.isEmpty(protocolUrl)) {
            CommonWebActivity.launch(context, protocolUrl);
        }
    }
    public void showSettingPage() {
        if (context != null) {
            SettingActivity.launch(context);
        }
    }

    /**
     * 检查是否同意协议
     */
    public boolean isHaveAgreed(Context mContext) {
        // Only checks that some time was stored; it does not compare that time with the server's.
        String lastAgreeTime = (String) SPUtils.get(mContext, "update_time", "");
        return !TextUtils.isEmpty(lastAgreeTime);
    }

    /**
     * defBgColor is non-empty only after onRequestAgreementData has run with data, which is also
     * the only path that launches AgreementActivity.
     */
    protected Drawable getDefBgDrawable(){
        return ImageUtil.getRoundDrawable(0,Color.parseColor(defBgColor));
    }
    protected String getBackgroundUrl() {
        return bgUrl;
    }

    protected AgreementActivity.AgreementClickListener getListener() {
        return listener;
    }

    /**
     * Null when the last response had no data part.
     */
    protected AgreementResponse.AgreementContentData getContentData() {
        return contentData;
    }

}
