/*
 * Builds a non-focusable row that inflates its own layout, shows an optional icon and a name, and
 * forwards clicks to an optional listener. setIconUrl hides the icon for an empty URL; otherwise
 * it loads the icon through GlideUtil with a default drawable. onClick does nothing when no
 * listener is set.
 */
package com.dalsaria.flames.ui.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalsaria.flames.R;
import com.dalsaria.flames.provider.dal.util.TextUtil;
import com.dalsaria.flames.ui.base.view.FlaImageView;
import com.dalsaria.flames.ui.base.view.FlaRelativeLayout;
import com.dalsaria.flames.ui.base.view.FlaTextView;
import com.dalsaria.flames.ui.util.GlideUtil;
import com.dalsaria.flames.ui.util.ViewUtil;

public class MainMessageItemView extends FlaRelativeLayout implements View.OnClickListener {

    private FlaImageView iconIv;
    private FlaTextView nameTv;

    private OnMainMessageItemViewListener listener;

    public void setListener(OnMainMessageItemViewListener listener) {
        this.listener = listener;
    }

    public MainMessageItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setGonHeight(70);
        setFocusable(false);
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.fla_view_main_message_item, this);
        iconIv = findViewById(R.id.fla_view_main_message_item_icon_iv);
        nameTv = findViewById(R.id.fla_view_main_message_item_name_tv);
    }

    public void setIconUrl(String iconUrl) {
        if (TextUtil.isEmpty(iconUrl)) {
            // An empty URL hides the icon instead of starting a load.
            ViewUtil.hideView(iconIv);
        } else {
            ViewUtil.showView(iconIv);
            GlideUtil.getInstance().glideLoad(getContext(), iconUrl, iconIv, R.drawable.fla_logo_default);
        }
    }

    public void setNameTxt(String nameTxt) {
        nameTv.setText(nameTxt);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onMainMessageItemViewClick(view);
        }
    }

    /**
     * Receives the view that onClick was given, unchanged.
     */
    public interface OnMainMessageItemViewListener {
        void onMainMessageItemViewClick(View itemView);
    }

}
