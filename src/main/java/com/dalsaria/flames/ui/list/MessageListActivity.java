/*
 * Lists the messages from FlamesManager in a vertical grid, or shows an empty-state image and text
 * when there are none. onCreate inflates the layout, builds the views with an empty adapter, then
 * asks FlamesManager for the message list. The listener hands that list to transMessage, which
 * toggles visibility. For a non-empty list it also rebuilds the list on IO and gives it to the
 * adapter on the main thread.
 */
package com.dalsaria.flames.ui.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalsaria.flames.FlamesManager;
import com.dalsaria.flames.R;
import com.dalsaria.flames.provider.bll.application.configuration.message.IFlamesMessageListener;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.dal.util.collection.CollectionUtil;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.flames.ui.base.BaseActivity;
import com.dalsaria.flames.ui.base.leanbacksource.VerticalGridView;
import com.dalsaria.flames.ui.base.view.FlaImageView;
import com.dalsaria.flames.ui.base.view.FlaTextView;
import com.dalsaria.flames.ui.list.adapter.MessageListAdapter;
import com.dalsaria.flames.ui.util.AxisUtil;
import com.dalsaria.flames.ui.util.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    private MessageListAdapter adapter;

    private FlaImageView emptyIv;
    private FlaTextView emptyTv;
    private VerticalGridView messageRv;

    /**
     * The context should be an Activity: the intent carries no FLAG_ACTIVITY_NEW_TASK, which
     * Android requires when starting from other contexts.
     */
    public static void startMessageListActivity(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fla_activity_message_list);
        // initView must run first, because the data callback uses the adapter and the empty-state
        // views, which are only assigned there.
        initView();
        initData();
    }

    private void initView() {
        emptyIv = findViewById(R.id.activity_message_list_empty_iv);
        emptyTv = findViewById(R.id.activity_message_list_empty_tv);
        messageRv = findViewById(R.id.activity_message_list_rv);
        // With clipping off, items may draw outside their own bounds and into the grid's padding.
        messageRv.setClipChildren(false);
        messageRv.setClipToPadding(false);
        messageRv.setVerticalSpacing(AxisUtil.scaleY(0));
        adapter = new MessageListAdapter();
        // Starting with an empty list keeps getItemCount at 0 until data arrives.
        adapter.setMessageList(new ArrayList<MessageData>());
        messageRv.setAdapter(adapter);
        messageRv.requestFocus();
    }

    private void initData() {
        FlamesManager.getInstance().getMessageDataList(new IFlamesMessageListener() {
            @Override
            public void onRequestAllMessage(ALLMessagePageData allMessagePageData) {
                transMessage(allMessagePageData.getMessageList());
            }
        });
    }

    private void transMessage(List<MessageData> messageDataList) {
        // A null or empty list shows the empty image and text and hides the grid; otherwise the
        // reverse happens before the adapter is filled.
        if (CollectionUtil.isEmpty(messageDataList)) {
            ViewUtil.showView(emptyIv);
            ViewUtil.showView(emptyTv);
            ViewUtil.hideView(messageRv);
        } else {
            ViewUtil.hideView(emptyIv);
            ViewUtil.hideView(emptyTv);
            ViewUtil.showView(messageRv);
            // Unpacks the list into single items and collects them back with toList, so the
            // adapter gets a new list with the same items in the same order. For three messages,
            // fromArray emits three items and toList emits one list of three.
            Observable.just(messageDataList)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<List<MessageData>, ObservableSource<MessageData>>() {
                        @Override
                        public ObservableSource<MessageData> apply(List<MessageData> messageDataList) throws Exception {
                            return Observable.fromArray(messageDataList.toArray(new MessageData[messageDataList.size()]));
                        }
                    })
                    .toList()
                    .toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCompatObserver<List<MessageData>>() {
                        @Override
                        public void onSubscribeCompat(Disposable d) {

                        }

                        @Override
                        public void onNextCompat(List<MessageData> messageDataList) {
                            // The whole list is replaced, so every row is rebound.
                            adapter.setMessageList(messageDataList);
                            adapter.notifyDataSetChanged();
                        }
                    });
        }

    }

}
