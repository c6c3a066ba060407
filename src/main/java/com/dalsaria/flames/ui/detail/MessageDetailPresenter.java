/*
 * Turns message records into AppDownloadComb download descriptors and runs message work for a
 * detail viewer that is held weakly. The two request methods build combs through the app
 * interactor, reading the fields either from the message itself or, for type "4", from the market
 * record. operateApp feeds an existing comb into the interactor's auto operate stream.
 * saveMessageHistory and requestLocalMessageData run their interactor streams on the IO scheduler
 * and deliver on the Android main thread, checking that the viewer still exists before calling it.
 */
package com.dalsaria.flames.ui.detail;

import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;
import com.dalsaria.flames.provider.bll.interactor.comb.message.MessageDataComb;
import com.dalsaria.flames.provider.bll.interactor.contract.AppInteractor;
import com.dalsaria.flames.provider.bll.interactor.contract.MessageInteractor;
import com.dalsaria.flames.provider.bll.interactor.impl.AppInteractorImpl;
import com.dalsaria.flames.provider.bll.interactor.impl.MessageInteractorImpl;
import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.market.DalsariaMarket;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.dal.util.TextUtil;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompat;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompatObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class MessageDetailPresenter {

    /**
     * Weak, so the presenter does not keep the viewer from being garbage collected; get() returns
     * null once it has been.
     */
    private WeakReference<MessageDetailContract.IMessageDetailViewer> viewer;

    AppInteractor appInteractor;
    MessageInteractor messageInteractor;

    public MessageDetailPresenter(MessageDetailContract.IMessageDetailViewer viewer) {
        this.viewer = new WeakReference<>(viewer);
        appInteractor = new AppInteractorImpl();
        messageInteractor = new MessageInteractorImpl();
    }

    /**
     * Chooses the field source by message type: "1" or "7" read from the message, "4" reads from
     * marketInfo via requestDalsariaMarketDownloadComb, and any other type returns null. Both
     * built cases store the message's openid as extra info. For example, type "7" with content
     * length "2048" gives a comb with length 2048L, while type "3" gives null.
     */
    public AppDownloadComb requestFormatDownloadComb(MessageData baseInfo, DalsariaMarket marketInfo) throws Exception {
        AppDownloadComb appDownloadComb = null;
        // The ids and lengths are parsed from strings; non-numeric text throws
        // NumberFormatException, which propagates to the caller.
        if (TextUtil.isEquals(baseInfo.getType(), "1") || TextUtil.isEquals(baseInfo.getType(), "7")) {
            appDownloadComb = appInteractor.requestFormatDownloadComb(
                    Integer.parseInt(baseInfo.getAppid("-1")),
                    baseInfo.getDownload_url(),
                    baseInfo.getDownload_reurl(),
                    baseInfo.getDownload_reurl2(),
                    Long.parseLong(baseInfo.getContent_length()),
                    baseInfo.getMd5v(),
                    baseInfo.getBaoming(),
                    baseInfo.getAppcode(0));
            appDownloadComb.getAppEntity().setExtraInfo(baseInfo.getOpenid());
        }
        // A separate if rather than else if, but the two type sets do not overlap, so at most one
        // block runs.
        if (TextUtil.isEquals(baseInfo.getType(), "4")) {
            appDownloadComb = requestDalsariaMarketDownloadComb(baseInfo, marketInfo);
            // Not null here, because requestDalsariaMarketDownloadComb builds a comb whenever the
            // type is "4".
            appDownloadComb.getAppEntity().setExtraInfo(baseInfo.getOpenid());
        }
        return appDownloadComb;
    }

    /**
     * Builds a comb only for type "4", taking every download field from marketInfo and fixing the
     * app code at 1. For other types it returns null without reading marketInfo, which may then be
     * null. It sets no extra info itself.
     */
    public AppDownloadComb requestDalsariaMarketDownloadComb(MessageData baseInfo, DalsariaMarket marketInfo) throws Exception {
        AppDownloadComb appDownloadComb = null;
        if (TextUtil.isEquals(baseInfo.getType(), "4")) {
            appDownloadComb = appInteractor.requestFormatDownloadComb(
                    Integer.parseInt(marketInfo.getAppid()),
                    marketInfo.getDownurl(),
                    marketInfo.getReurl(),
                    marketInfo.getReurl2(),
                    Long.parseLong(marketInfo.getContent_length()),
                    marketInfo.getMd5v(),
                    marketInfo.getBaoming(),
                    1
            );
        }
        return appDownloadComb;
    }

    /**
     * Returns without work when the message has no comb. The viewer must still exist, because its
     * context is read through get() directly. The observer ignores every emission, so the stream
     * runs only for what the interactor does with it.
     */
    public void operateApp(final MessageDataComb messageDataComb) {
        AppDownloadComb appDownloadComb = messageDataComb.getAppDownloadComb();
        if (appDownloadComb != null) {
            appInteractor.autoNetAppOperateObservable(viewer.get().context(), appDownloadComb)
                    .delay(700, TimeUnit.MILLISECONDS)
                    .map(new Function<AppDownloadComb, AppDownloadComb>() {
                        @Override
                        public AppDownloadComb apply(AppDownloadComb appDownloadComb) throws Exception {
                            // The comb is rebuilt from the message fields, as in the type "1"/"7"
                            // path, only when the message's comb is null at that moment; otherwise
                            // the emitted comb passes through. The parameter shadows the outer
                            // local of the same name.
                            if (messageDataComb.getAppDownloadComb() == null) {
                                MessageData baseInfo = messageDataComb.getMessageData();
                                appDownloadComb = appInteractor.requestFormatDownloadComb(
                                        Integer.parseInt(baseInfo.getAppid("-1")),
                                        baseInfo.getDownload_url(),
                                        baseInfo.getDownload_reurl(),
                                        baseInfo.getDownload_reurl2(),
                                        Long.parseLong(baseInfo.getContent_length()),
                                        baseInfo.getMd5v(),
                                        baseInfo.getBaoming(),
                                        baseInfo.getAppcode(0));
                            }
                            return appDownloadComb;
                        }
                    })
                    .compose(RxCompat.<AppDownloadComb>observableOnMain())
                    .subscribe(new RxCompatObserver<AppDownloadComb>() {
                        @Override
                        public void onSubscribeCompat(Disposable d) {

                        }

                        @Override
                        public void onNextCompat(AppDownloadComb appDownloadComb) {

                        }

                    });
        }
    }

    /**
     * The history entry is stamped with the current wall-clock time in milliseconds. The viewer
     * hears about it only when the save emits, on the main thread, always with true, if it is
     * still there.
     */
    public void saveMessageHistory(final MessageData messageData) {
        MessageHistory history = new MessageHistory(
                messageData.getOpenid(),
                messageData.getTitle(),
                messageData.getType(),
                System.currentTimeMillis()
        );
        // The save is subscribed on IO and observed on the main thread, so the callback can touch
        // the viewer.
        messageInteractor.saveMessageHistory(history)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCompatObserver<MessageHistory>() {
                    @Override
                    public void onSubscribeCompat(Disposable d) {

                    }

                    @Override
                    public void onNextCompat(MessageHistory messageHistory) {
                        // Read once, so the null check and the call see the same viewer.
                        MessageDetailContract.IMessageDetailViewer current = viewer.get();
                        if (current != null) {
                            current.onSaveMessageHistory(messageData, true);
                        }
                    }

                });
    }

    /**
     * Loads the stored message list and passes the page data to the viewer on the main thread,
     * dropping it if the viewer is gone.
     */
    public void requestLocalMessageData() {
        messageInteractor.requestLocalMessageList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCompatObserver<ALLMessagePageData>() {
                    @Override
                    public void onSubscribeCompat(Disposable d) {

                    }

                    @Override
                    public void onNextCompat(ALLMessagePageData allMessagePageData) {
                        MessageDetailContract.IMessageDetailViewer current = viewer.get();
                        if (current != null) {
                            current.onRequestLocalMessageData(allMessagePageData);
                        }
                    }

                });
    }
}
