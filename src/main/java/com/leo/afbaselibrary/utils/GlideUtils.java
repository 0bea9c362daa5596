/*
 * Thin wrappers over Glide that load a URL or resource into an ImageView, with one variant that
 * crops to a circle through a custom bitmap target.
 */
package com.leo.afbaselibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadLocalImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Center-crops the image and shows it as a circle.
     */
    public static void loadCircleImage(final Context context, CharSequence url, ImageView imageView) {
        // A null URL is passed to Glide as null instead of calling toString on it; asBitmap is
        // needed so the target receives a Bitmap to wrap.
        Glide.with(context).load(url == null ? null : url.toString()).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The rounded drawable is built from the decoded bitmap and set on the
                        // target view in place of the plain bitmap.
                        drawable.setCircular(true);
                        view.setImageDrawable(drawable);
                    }
                });
    }
}
