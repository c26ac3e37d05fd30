/*
 * Wraps Glide so a screen can load a web or file image into an ImageView, either plain, with a
 * placeholder shown while loading and on failure, or cropped to a circle. Each init call builds a
 * new wrapper that holds the given Context, and each Glide-backed display call starts its request
 * from Glide.with on that Context. The circle variant plugs in CircleTransform, which centre-crops
 * the decoded bitmap to a square and paints it through a shader onto a circle.
 */
package com.bm.engine.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 图片加载的简单封装：XGlide.init(context).display(...)
 */
public class XGlide {

    /**
     * Passed to Glide.with on every load, so each request follows this Context's lifecycle.
     */
    private final Context context;

    private XGlide(Context context) {
        this.context = context;
    }

    public static XGlide init(Context context) {
        return new XGlide(context);
    }

    /**
     * 加载网址或本地文件路径
     */
    public void display(ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载网址，加载中和失败时显示 placeholder
     */
    public void display(ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * 显示本地图片资源
     */
    public void display(ImageView imageView, int resId) {
        // Goes around Glide, so this path has no placeholder, caching or transformation.
        imageView.setImageResource(resId);
    }

    /**
     * 加载网址并裁成圆形，加载中和失败时显示 placeholder
     */
    public void displayCircle(ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .bitmapTransform(new CircleTransform(context)).into(imageView);
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Centre-crop offsets: for a 300x200 bitmap, size is 200, x is 50 and y is 0, so the
            // middle 200x200 square is kept. outWidth and outHeight are ignored, so the result is
            // always size by size.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
            // The pool may have no free bitmap of this size and config, and a null falls back to a
            // new bitmap.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            // Only pixels inside the circle of radius size/2 are painted, with the shader mapping
            // the square from the canvas origin; anti-aliasing smooths the edge.
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide builds the cache key of transformed results from this id, so it must stay
            // unique to this transformation.
            return "com.bm.engine.http.XGlide.CircleTransform";
        }
    }
}
