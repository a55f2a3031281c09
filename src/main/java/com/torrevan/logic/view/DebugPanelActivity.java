/*
 * Untitled activity that shows one line of debug information and closes when a button is tapped.
 * It looks up the layout, view ids and strings by resource name. It then fills a format string
 * with a version text, three debug switches each shown as the localized on or off word, and the
 * current user id from GameConfig.
 */
package com.torrevan.logic.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GameConfig;

/**
 * 调试面板：显示当前版本与调试环境状态
 */
public class DebugPanelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(GetResUtils.getLayoutId(this, "edf_debug_panel"));
        String on = GetResUtils.getString(this, "edf_debug_on");
        String off = GetResUtils.getString(this, "edf_debug_off");
        TextView info = findViewById(GetResUtils.getId(this, "edf_debug_info"));
        // The format string must take five arguments in this order: version, DebugHelper state,
        // IS_DEBUG, isDebugPanel, user id.
        info.setText(getString(GetResUtils.getStringId(this, "edf_debug_info_format"), "2.3.2",
                DebugHelper.getInstance().isDebugOn() ? on : off,
                ConstantUtils.IS_DEBUG ? on : off,
                ConstantUtils.isDebugPanel ? on : off,
                String.valueOf(GameConfig.userId)));
        findViewById(GetResUtils.getId(this, "edf_debug_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
