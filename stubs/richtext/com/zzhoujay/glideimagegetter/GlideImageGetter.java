// Stand-in for the RichText library's Glide image getter (com.zzhoujay.glideimagegetter), written
// for this project: loads the images of the rich text with Glide 3.
package com.zzhoujay.glideimagegetter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideImageGetter {

    /**
     * Returns a drawable for the img source that shows placeHolder (level 0) until Glide delivers
     * the image (level 1), then lays the text out again to make room for it.
     */
    public Drawable getDrawable(String source, final TextView textView, Drawable placeHolder, final boolean autoFix) {
        final LevelListDrawable drawable = new LevelListDrawable();
        if (placeHolder != null) {
            // Every image gets its own copy: a drawable has one set of bounds.
            Drawable.ConstantState state = placeHolder.getConstantState();
            Drawable holder = state != null ? state.newDrawable(textView.getResources()) : placeHolder;
            drawable.addLevel(0, 0, holder);
            drawable.setBounds(0, 0, holder.getIntrinsicWidth(), holder.getIntrinsicHeight());
        }
        Glide.with(textView.getContext()).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int textWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (autoFix && textWidth > 0 && width > 0) {
                    height = height * textWidth / width;
                    width = textWidth;
                }
                drawable.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
                drawable.setLevel(1);
                drawable.setBounds(0, 0, width, height);
                textView.setText(textView.getText());
            }
        });
        return drawable;
    }
}
