/*
 * Hosts a CreateClassFragment and forwards the starting intent's int extra value_1 and string
 * extra value_2 to it as arguments under the same keys.
 */
package com.gardevik.scheduling.uis.activities.scheduling;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.uis.fragments.scheduling.CreateClassFragment;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

public class CreateClassActivity extends BaseSwipeBackActivity {


  private int classType;
  private String classDate;
  @Override protected String getTitleText() {
    return "";
  }

  @Override protected void initViews(Bundle savedInstanceState) {
    // value_1 falls back to 0 and value_2 to null when the intent lacks them; both are forwarded
    // unchanged.
    classType = getIntent().getIntExtra("value_1",0);
    classDate = getIntent().getStringExtra("value_2");
    initFragment(classType,classDate);
  }

  private void initFragment(int type,String classDate) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction tx = fragmentManager.beginTransaction();
    CreateClassFragment classFragment = new CreateClassFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("value_1", type);
    bundle.putString("value_2", classDate);
    classFragment.setArguments(bundle);
    // replace removes any fragment already in create_class_container before adding the new one, so
    // the container holds a single CreateClassFragment from this call.
    tx.replace(R.id.create_class_container,classFragment);
    tx.commit();
  }

  @Override public int getContentViewId() {
    return R.layout.activty_create_class;
  }
}
