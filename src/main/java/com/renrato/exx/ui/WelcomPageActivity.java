/*
 * First-launch guide screen that shows four guide images in a ViewPager with the inherited title
 * bar hidden. GoToNextPage opens LoginActivity and closes this screen.
 */
package com.renrato.exx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renrato.exx.R;
import com.renrato.exx.adapter.GuidePageAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomPageActivity extends SuperBaseActivity {

  private ViewPager viewpager;
  private List<Integer> guideImages;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcom);
    // titleBar exists only after setContentView has run.
    titleBar.setVisibility(View.GONE);
    guideImages = new ArrayList<Integer>();

    guideImages.add(R.drawable.guidance1);
    guideImages.add(R.drawable.guidance2);
    guideImages.add(R.drawable.guidance3);
    guideImages.add(R.drawable.guidance4);
    viewpager = (ViewPager) findViewById(R.id.viewpager);
    viewpager.setAdapter(new GuidePageAdapter(WelcomPageActivity.this, guideImages));
  }

  public void GoToNextPage() {

    Intent in = new Intent(this, LoginActivity.class);
    startActivity(in);
    // Finishing keeps Back from returning to the guide.
    finish();
  }
}
