/*
 * An activity that closes itself whenever it is paused, or at creation when started with the
 * boolean extra named by Bootstrap's extra key set to true; RestartClickListener starts it in that
 * way.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.app.Activity;
import android.os.Bundle;

public class FinishActivity extends Activity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getIntent().getBooleanExtra(Bootstrap.getInstance().getExtraKey(), false))
    {
      finish();
      onDestroy();
    }
  }

  public void onPause()
  {
    super.onPause();
    finish();
    onDestroy();
  }

  public void onResume()
  {
    super.onResume();
  }

  public void onDestroy()
  {
    super.onDestroy();
  }
}
