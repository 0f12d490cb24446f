/*
 * When the SDK's splash screen stops, BRUtils.toGameMain hands control to the game's main screen.
 */
package com.weltania.android.platform;

import com.weltania.android.utils.BRUtils;
import com.almevio.htw.WanSplashActivity;

public class SplashActivity extends WanSplashActivity {
    @Override
    public void onSplashStop() {
        BRUtils.toGameMain(SplashActivity.this);
    }
}
