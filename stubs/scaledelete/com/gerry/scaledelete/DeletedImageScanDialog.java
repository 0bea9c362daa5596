// Stand-in for the scaledelete image viewer (com.gerry.scaledelete), written for this project from
// the app's calls: a full-screen dialog that pages through images loaded with Glide.
package com.gerry.scaledelete;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/** One page per image url; tapping an image closes the dialog. */
public class DeletedImageScanDialog extends Dialog {
    private final ViewPager pager;

    public DeletedImageScanDialog(final Context context, final List<String> urls, int position) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                Glide.with(context).load(urls.get(index)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position);
        setContentView(pager);
    }

    /**
     * Shows the dialog on the image at position. Every caller passes false for the second argument
     * (view only); deleting images is not part of this stand-in.
     */
    public void show(int position, boolean deletable) {
        pager.setCurrentItem(position, false);
        show();
    }
}
