/*
 * Shows the privacy-agreement screen for remote-control or keyboard navigation, using the content
 * and listener that AgreementManager holds when it launches this activity. onCreate pulls both
 * from the manager singleton. initView wires focus and click handling on five views, and initText
 * fills in the message and up to two agreement links. The agree button works only after the
 * checkbox has been ticked; it then stores the agreement's time under "update_time", which
 * AgreementManager later compares with the server's time to decide whether to show this screen
 * again. Disagreeing finishes the screen and reports to the listener, or exits the process when
 * there is none.
 */
package com.dalsaria.agreement.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsaria.agreement.R;
import com.dalsaria.agreement.ui.bean.AgreementResponse;
import com.dalsaria.agreement.ui.util.ImageUtil;
import com.dalsaria.agreement.ui.util.SPUtils;
import com.dalsaria.agreement.ui.util.Tool;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.gonzalez.view.GonView;

import java.util.List;

public class AgreementActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Set by AgreementManager before launch. initText and the agree branch of onClick read it
     * without a null check, so the screen expects the manager to already hold response data.
     */
    private AgreementResponse.AgreementContentData data;
    private GonImageView checkIv;
    private TextView btnAgree, btnDisagree;
    private GonView urlRoot;
    private GonTextView oneUrlTv, twoUrlTv;
    /**
     * Starts false on each new instance, so the user must tick the box each time the screen is
     * shown before agree does anything.
     */
    private boolean isCheck;
    private AgreementClickListener mAgreementClickListener;
    /**
     * These stay null when the agreement list has fewer entries, and onClick then ignores clicks
     * on the matching link.
     */
    private AgreementResponse.AgreementContentData.AgreementData firstAgreementData, secondAgreementData;

    /**
     * Built once in initView and shared by both buttons and both links. focusDrawable is opaque
     * white; unfocusDrawable is white at about 10% alpha (0x1A of 0xFF).
     */
    private Drawable unfocusDrawable, focusDrawable;
    public static void launch(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_agreement);
        AgreementManager manager = AgreementManager.getInstance();
        data = manager.getContentData();
        mAgreementClickListener = manager.getListener();
        // Runs after data and listener are read, because initText uses data.
        initView();
    }

    private void initView() {
        GonImageView bgImage = findViewById(R.id.dialog_bg);
        AgreementManager manager = AgreementManager.getInstance();
        String url = manager.getBackgroundUrl();
        // An empty URL falls back to a drawable built from the manager's background color, which
        // defaults to "#333333" when the server sends none.
        if (TextUtils.isEmpty(url)) {
            bgImage.setImageDrawable(manager.getDefBgDrawable());
        } else {
            Glide.with(this).load(url).into(bgImage);
        }
        btnAgree = findViewById(R.id.dialog_agreement_agree);
        btnDisagree = findViewById(R.id.dialog_agreement_disagree);
        urlRoot = findViewById(R.id.dialog_user_agreement_url_root);
        oneUrlTv = findViewById(R.id.dialog_user_agreement_one_url_tv);
        twoUrlTv = findViewById(R.id.dialog_user_agreement_two_url_tv);
        checkIv = findViewById(R.id.dialog_agreement_check_iv);
        // One listener instance (this) handles focus and clicks for all five views; onFocusChange
        // and onClick tell them apart by view id.
        oneUrlTv.setOnFocusChangeListener(this);
        twoUrlTv.setOnFocusChangeListener(this);
        btnDisagree.setOnFocusChangeListener(this);
        btnAgree.setOnFocusChangeListener(this);
        checkIv.setOnFocusChangeListener(this);
        oneUrlTv.setOnClickListener(this);
        twoUrlTv.setOnClickListener(this);
        checkIv.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);

        unfocusDrawable = ImageUtil.getRoundDrawable(44, Color.parseColor("#1AFFFFFF"));
        focusDrawable = ImageUtil.getRoundDrawable(44, Color.parseColor("#FFFFFFFF"));

        // Both buttons start in the unfocused look, and onFocusChange swaps their drawables from
        // then on. The links get no background until they are focused.
        Tool.setDrawable(btnAgree,unfocusDrawable);
        Tool.setDrawable(btnDisagree,unfocusDrawable);

        Tool.setDrawable(urlRoot,
                ImageUtil.getGradientDrawable(20,
                GradientDrawable.Orientation.TOP_BOTTOM,
                Color.parseColor("#33FFFFFF"),
                Color.parseColor("#33FFFFFF")));

        // Agree takes the initial focus. When it takes focus this also runs onFocusChange, which
        // gives agree its focused look.
        btnAgree.requestFocus();
        initText();
    }

    private void initText() {
        GonTextView msgTv = findViewById(R.id.dialog_agreement_msg);
        msgTv.setText(data.getContent());
        List<AgreementResponse.AgreementContentData.AgreementData> list = data.getAgreementList();
        // A null or empty list leaves both link views with their layout text. With one entry the
        // link area shrinks to 96 and the second link is hidden. No more than two entries are ever
        // shown.
        if (list != null && list.size() != 0) {
            firstAgreementData = list.get(0);
            oneUrlTv.setText(firstAgreementData.getTitle());
            if (list.size() > 1) {
                secondAgreementData = list.get(1);
                twoUrlTv.setText(secondAgreementData.getTitle());
            } else {
                urlRoot.setGonHeight(96);
                twoUrlTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only key-down events are checked. A back or escape press is consumed and moves focus to
        // agree, so these keys never close the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    btnAgree.requestFocus();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_user_agreement_one_url_tv) {
            if (firstAgreementData != null && !TextUtils.isEmpty(firstAgreementData.getUrl())) {
                CommonWebActivity.launch(this, firstAgreementData.getUrl());
            }
        } else if (id == R.id.dialog_user_agreement_two_url_tv) {
            if (secondAgreementData != null && !TextUtils.isEmpty(secondAgreementData.getUrl())) {
                CommonWebActivity.launch(this, secondAgreementData.getUrl());
            }
        } else if (id == R.id.dialog_agreement_check_iv) {
            // The check view is focused when it is clicked, so the focused pair of drawables is
            // chosen. Ticking the box also hides any tip shown by an earlier agree press.
            isCheck = !isCheck;
            setCheckFlag(true, isCheck);
            if (isCheck) {
                showCheckTip(false);
            }
        } else if (id == R.id.dialog_agreement_agree) {
            // Without the tick, agree only shows the tip, and the screen stays open.
            if (!isCheck) {
                showCheckTip(true);
            } else {
                // Saves the agreement time before calling onAgree, so isHaveAgreed and the next
                // update check both see it.
                SPUtils.put(this, "update_time", data.getTime());
                if (mAgreementClickListener != null) {
                    mAgreementClickListener.onAgree();
                }
                finish();
            }
        } else if (id == R.id.dialog_agreement_disagree) {
            // With no listener, disagreeing ends the whole process rather than only this screen.
            finish();
            if (mAgreementClickListener != null) {
                mAgreementClickListener.onDisAgree();
            } else {
                System.exit(0);
            }
        }
    }

    private void showCheckTip(boolean show) {
        GonImageView tipIv = findViewById(R.id.dialog_agreement_check_tip_iv);
        GonTextView tipTv = findViewById(R.id.dialog_agreement_check_tip_tv);
        tipIv.setVisibility(show ? View.VISIBLE : View.GONE);
        tipTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The checkbox keeps its checked state across focus changes; only the focused or normal
        // variant follows hasFocus.
        if (v.getId() == R.id.dialog_agreement_check_iv) {
            setCheckFlag(hasFocus, isCheck);
        }
        // Links and buttons share the focused look of black text on focusDrawable. When unfocused,
        // links lose their background while buttons go back to unfocusDrawable. The casts require
        // these views to be GonTextView instances in the layout.
        if(v.getId() ==  R.id.dialog_user_agreement_one_url_tv || v.getId() ==  R.id.dialog_user_agreement_two_url_tv){
            if (hasFocus) {
                ((GonTextView)v).setTextColor(Color.parseColor("#FF000000"));
                Tool.setDrawable(v,focusDrawable);
            } else {
                ((GonTextView)v).setTextColor(Color.parseColor("#FFFFFFFF"));
                Tool.setDrawable(v,null);
            }
        }
        if(v.getId() ==  R.id.dialog_agreement_disagree || v.getId() ==  R.id.dialog_agreement_agree){
            if (hasFocus) {
                ((GonTextView)v).setTextColor(Color.parseColor("#FF000000"));
                Tool.setDrawable(v,focusDrawable);
            } else {
                ((GonTextView)v).setTextColor(Color.parseColor("#FFFFFFFF"));
                Tool.setDrawable(v,unfocusDrawable);
            }
        }
    }

    /**
     * Picks one of four backgrounds. For example, hasFocus true with isCheck false gives
     * uncheck_foc, and hasFocus false with isCheck true gives check_nor. The isCheck parameter
     * shadows the field, so callers pass in the state to show.
     */
    private void setCheckFlag(boolean hasFocus, boolean isCheck) {
        if (hasFocus) {
            checkIv.setBackgroundResource(isCheck ? R.drawable.check_foc : R.drawable.uncheck_foc);
        } else {
            checkIv.setBackgroundResource(isCheck ? R.drawable.check_nor : R.drawable.uncheck_nor);
        }
    }

    /**
     * Callbacks for the user's choice. onAgree comes after the time is stored, and onDisAgree
     * after this screen is finished. AgreementManager also calls both from its own error and
     * update paths.
     */
    public interface AgreementClickListener {
        void onDisAgree();

        void onAgree();
    }
}
