/*
 * Binds the create-enterprise form by finding the logo image, six text fields and the register
 * button in the source view and assigning them to the target activity. Debounced clicks on the
 * logo and on the register button are routed to the target's onClick. unbind nulls every field,
 * detaches both listeners and clears target, so it works once and throws on a second call.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class CreateEnterpriseActivity_ViewBinding<T extends CreateEnterpriseActivity> implements Unbinder {
    protected T target;

    private View view2131624255;
    private View view2131624256;

    @UiThread
    public CreateEnterpriseActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The logo view is both a bound field and a click source, so it is looked up once and then
        // cast; the description names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.enterprise_img, "field 'logo' and method 'onClick'");
        target.logo = Utils.castView(view, R.id.enterprise_img, "field 'logo'", ImageView.class);
        // Held so that unbind can remove this listener later.
        view2131624255 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.name = Utils.findRequiredViewAsType(source, R.id.enterPrise_name, "field 'name'", EditText.class);
        target.qq_number = Utils.findRequiredViewAsType(source, R.id.enterprise_qq, "field 'qq_number'", EditText.class);
        target.contact_name = Utils.findRequiredViewAsType(source, R.id.enterprise_contact_name, "field 'contact_name'", EditText.class);
        target.contact_number = Utils.findRequiredViewAsType(source, R.id.enterprise_contact_number, "field 'contact_number'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.enterprise_email, "field 'email'", EditText.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.enterprise_code, "field 'code'", EditText.class);
        view = Utils.findRequiredView(source, R.id.register, "method 'onClick'");
        view2131624256 = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a rapid double tap on register leads to one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.logo = null;
        target.name = null;
        target.qq_number = null;
        target.contact_name = null;
        target.contact_number = null;
        target.email = null;
        target.code = null;

        // The listeners are removed while the view references are still set, and only then are the
        // references dropped.
        view2131624255.setOnClickListener(null);
        view2131624255 = null;
        view2131624256.setOnClickListener(null);
        view2131624256 = null;

        // Setting target to null last is what lets the check above detect a second unbind.
        this.target = null;
    }
}
