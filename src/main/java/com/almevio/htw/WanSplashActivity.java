/*
 * Abstract splash screen that shows a landscape or portrait image, picked by the current
 * orientation, for two seconds, then calls the subclass's onSplashStop and closes itself. The
 * layout, view and images are looked up by resource name at run time. When an image lookup fails,
 * the delay is skipped and the subclass hook runs at once.
 */
package com.almevio.htw;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.almevio.htw.context.ResourceUtil;

/**
 * 说明：闪屏页
 */
 
abstract public class WanSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "layout", "wanhtw_activity_splash"));
		
		Configuration cf = this.getResources().getConfiguration();
		
		ImageView iv = findViewById(ResourceUtil.getResourceId(this, "id", "iv"));
		
		try{
			if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏,1 是竖屏，2 是横屏
				//指定图片存放在资源drawable目录下，请换成自己提供的闪屏广告图片
				iv.setImageDrawable(getDrawable(ResourceUtil.getResourceId(this, "drawable", "wancms_splash_lan")));
			} else{
				iv.setImageDrawable(getDrawable(ResourceUtil.getResourceId(this, "drawable", "wancms_splash_p")));
			}
					
			// The delay is posted to the image view, so it runs on the main thread; onSplashStop
			// runs before finish, while the activity is still open.
			iv.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 闪屏停止后，加载游戏初始化代码
					onSplashStop();
					finish();
				}
			}, 2000); //2000是持续展示时间（毫秒）
		}catch (Resources.NotFoundException e) {
			// Context.getDrawable throws this for an unknown ID, so a missing image ends the
			// splash with no delay.
			Log.e("闪屏图", "没有闪屏图："+e.getLocalizedMessage());
			onSplashStop();
			finish();
		}
	}
	
	/**
	 * 闪屏广告结束后，加载游戏
	 */
	abstract public void onSplashStop();
}
