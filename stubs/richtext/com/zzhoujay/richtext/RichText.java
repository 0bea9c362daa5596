// Stand-in for the RichText library (com.zzhoujay.richtext), written for this project from the
// app's calls: the HTML goes through android.text.Html, images through GlideImageGetter.
package com.zzhoujay.richtext;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.zzhoujay.glideimagegetter.GlideImageGetter;

public class RichText {
    private final String html;
    private GlideImageGetter imageGetter;
    private boolean autoFix;
    private Drawable placeHolder;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText imageGetter(GlideImageGetter imageGetter) {
        this.imageGetter = imageGetter;
        return this;
    }

    /** true: images are scaled to the width of the text. */
    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    /** Shown in place of each image until it has loaded. */
    public RichText placeHolder(Drawable placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void into(final TextView textView) {
        Html.ImageGetter getter = null;
        if (imageGetter != null) {
            getter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    return imageGetter.getDrawable(source, textView, placeHolder, autoFix);
                }
            };
        }
        textView.setText(Html.fromHtml(html == null ? "" : html, getter, null));
    }
}
