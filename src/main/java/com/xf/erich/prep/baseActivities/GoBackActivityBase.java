/*
 * Base activity that sends both the toolbar Up button and the Back key through one overridable
 * onFinish(), which closes the activity and plays slideOut(). Subclasses call setToolbarUp() once
 * the support action bar exists, so that the Up arrow shows.
 */
package com.xf.erich.prep.baseActivities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.xf.erich.prep.R;

public abstract class GoBackActivityBase extends PrepActivityBase {
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    // android.R.id.home is the Up button. Returning true marks it as consumed, and every other
    // item falls through to the superclass.
    if (item.getItemId() == android.R.id.home) {
      onFinish();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onBackPressed() {
    // Back and Up both end in onFinish(), so both get the slideOut() exit transition and the
    // result that an onFinish() override sets.
    onFinish();
  }

  /**
   * finish() runs before slideOut(). An override that sets a result has to do so before calling
   * super, or the result is not delivered.
   */
  protected void onFinish() {
    finish();
    slideOut();
  }

  protected ActionBar setToolbarUp() {
    ActionBar actionBar = getSupportActionBar();

    // Below Lollipop the Up arrow is replaced with a tinted drawable. getSupportActionBar() must
    // be non-null here, or this method throws.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
      drawable.setColorFilter(ContextCompat.getColor(this, R.color.primary_text_dark), PorterDuff.Mode.SRC_ATOP);
      actionBar.setHomeAsUpIndicator(drawable);
    }

    actionBar.setDisplayHomeAsUpEnabled(true);

    return actionBar;
  }
}
