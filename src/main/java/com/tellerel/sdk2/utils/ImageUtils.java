/*
 * Loads a remote image into an ImageView: a new thread opens and decodes the URL stream, then a
 * Handler on the context's main looper sets the bitmap, since views may only be changed on the UI
 * thread.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtils {

    /**
     * 在后台线程下载图片, 在主线程设置到 ImageView; 没有地址或下载失败时不改变 ImageView
     */
    public static void loadImage(final Context context, final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A null bitmap means undecodable data; like an IOException, it leaves the
                    // view unchanged.
                    if (bitmap != null) {
                        new Handler(context.getMainLooper()).post(() -> imageView.setImageBitmap(bitmap));
                    }
                } catch (IOException e) {
                    Log.e("kyzh", "图片加载失败 " + url, e);
                }
            }
        }).start();
    }
}
