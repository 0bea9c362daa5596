/*
 * Web page screen built on BaseHtmlActivity that supplies its layout, a URL hook answering false
 * for every URL, and a title taken from the launching intent.
 */
package com.gardevik.scheduling.uis.activities;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.uis.activities.BaseHtmlActivity;

public class HtmlActivity extends BaseHtmlActivity {

    @Override
    public int getContentViewId() {
        return R.layout.activity_html;
    }

    @Override
    protected OnLoadUrl getOnLoadUrl() {

        return new OnLoadUrl() {
            @Override
            public boolean onLoadUrl(String url) {
                return false;
            }
        };
    }

    @Override
    protected String getTitleText() {
        // Uses the "title" extra when present and also stores it in the inherited title field;
        // otherwise the header text is empty.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("title")) {
            title = getIntent().getExtras().getString("title");
            return title;
        }
        return "";
    }
}
