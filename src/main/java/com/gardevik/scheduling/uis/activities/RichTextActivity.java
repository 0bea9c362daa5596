/*
 * Shows a server-fetched rich-text document in one TextView, with pull-to-refresh. The resource
 * key comes from the intent extra "value_2" and the initial title from "value_1". onRefresh loads
 * the content, renders it through RichText with Glide-loaded images, and reports state 0 on
 * success, 1 for an empty response and 3 on error, ending the refresh in each case.
 */
package com.gardevik.scheduling.uis.activities;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.StaticResourceEntity;
import com.gardevik.scheduling.nets.NetService;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingActivity;
import com.zzhoujay.glideimagegetter.GlideImageGetter;
import com.zzhoujay.richtext.RichText;

public class RichTextActivity extends BaseStateRefreshingActivity {

    @BindView(R.id.tv_richtext)
    TextView tvRichtext;

    @Override
    public void onRefresh() {
        NetService.getInstance().getStaticResources(getIntent().getStringExtra("value_2"))
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<StaticResourceEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                        loadingComplete(3);
                        refreshComplete();
                    }

                    @Override
                    public void onNext(StaticResourceEntity staticResourceEntity) {
                        if (staticResourceEntity != null) {
                            setDetailInfo(staticResourceEntity.getContent());
                            // A successful load replaces the title taken from value_1 with a fixed
                            // text.
                            tvTitle.setText("用户协议");
                            loadingComplete(0);
                            refreshComplete();
                        } else {
                            loadingComplete(1);
                            refreshComplete();
                        }
                    }
                });

    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("value_1");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_richtext;
    }

    /**
     * Renders the content into tvRichtext, loading embedded images through Glide with autoFix
     * enabled and the loading drawable as placeholder.
     */
    private void setDetailInfo(String content) {
        RichText.from(content)
                .imageGetter(new GlideImageGetter())
                .autoFix(true)
                .placeHolder(ContextCompat.getDrawable(this, R.drawable.img_loading))
                .placeHolder(ContextCompat.getDrawable(this, R.drawable.img_loading))
                .into(tvRichtext);
    }
}
