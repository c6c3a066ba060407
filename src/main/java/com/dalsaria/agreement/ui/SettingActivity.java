/*
 * Shows a settings screen with an agreement row and a version row, for focus-based navigation. On
 * focus, a row scales to 1.1 with a white rounded background and dark text, and it goes back on
 * blur. Only the agreement row is clickable; it opens the protocol page through AgreementManager,
 * which does nothing until a response has supplied a URL. The version row shows the app's version
 * name with a "v" prefix.
 */
package com.dalsaria.agreement.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dalsaria.agreement.R;
import com.dalsaria.agreement.ui.util.AppInfoUtil;
import com.dalsaria.agreement.ui.util.ImageUtil;
import com.dalsaria.agreement.ui.util.Tool;
import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.gonzalez.view.GonView;

public class SettingActivity extends Activity implements View.OnClickListener,View.OnFocusChangeListener {


    private GonTextView versionText;
    private GonView agreementIcon;
    private GonTextView agreementName;
    private GonTextView versionName;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_setting);

        GonRelativeLayout agreementRl = findViewById(R.id.setting_dialog_agreement_rl);
        GonRelativeLayout versionRl = findViewById(R.id.setting_dialog_version_rl);
        GonTextView settingTitle = findViewById(R.id.setting_dialog_title);

        agreementName = findViewById(R.id.setting_dialog_agreement_name);
        agreementIcon = findViewById(R.id.setting_dialog_agreement_icon);
        versionName = findViewById(R.id.setting_dialog_version_name);
        versionText = findViewById(R.id.setting_dialog_version_tv);

        Tool.setDrawable(settingTitle,ImageUtil.getRoundDrawable(10,Color.parseColor("#FF4D4D4D")));

        // Both rows get focus styling but only agreementRl gets a click listener, so onClick needs
        // no id check and the version row ignores clicks.
        agreementRl.setOnFocusChangeListener(this);
        versionRl.setOnFocusChangeListener(this);
        agreementRl.setOnClickListener(this);

        versionText.setText("v"+ AppInfoUtil.getVersionName());
        // Giving the agreement row the initial focus runs onFocusChange, so the screen opens with
        // that row in its focused look.
        agreementRl.requestFocus();

    }



    @Override
    public void onClick(View view) {
        // Opens CommonWebActivity only if the manager holds a context and a non-empty protocol
        // URL.
        AgreementManager.getInstance().showAgreementPage();
        
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // A new rounded drawable is built on each focus gain. The animations run over 300 ms in
        // both directions.
        if(hasFocus){
            Tool.setDrawable(view,ImageUtil.getRoundDrawable(10,Color.parseColor("#FFFFFFFF")));
            view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
            // Any view other than agreementRl is treated as the version row, since only these two
            // rows get this listener.
            if(view.getId() ==R.id.setting_dialog_agreement_rl){
                agreementName.setTextColor(Color.parseColor("#FF333333"));
                Tool.setDrawable(agreementIcon, getResources().getDrawable(R.drawable.icon_setting_right));
            }else{
                versionName.setTextColor(Color.parseColor("#FF333333"));
                versionText.setTextColor(Color.parseColor("#80333333"));
            }


        }else{
            // Clearing the background leaves the unfocused row with no drawable.
            Tool.setDrawable(view,null);
            view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();

            if(view.getId() ==R.id.setting_dialog_agreement_rl) {
                agreementName.setTextColor(Color.parseColor("#FFFFFFFF"));
                Tool.setDrawable(agreementIcon, getResources().getDrawable(R.drawable.icon_setting_right_unfocus));
            }else{
                versionName.setTextColor(Color.parseColor("#FFFFFFFF"));
                versionText.setTextColor(Color.parseColor("#80FFFFFF"));
            }

        }
    }
}
