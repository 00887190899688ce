package cn.velmera.rx_sdk_x.custom;

import android.content.Intent;
import android.view.View;

import cn.velmera.rx_sdk_x.activity.CommonPage;

/**
 * Interstitial click: opens the landing page and reports the click. There is no app callback, and
 * the dialog stays open.
 */
final class InstLandingPageListener
        implements View.OnClickListener
{
    final InstStream stream;

    InstLandingPageListener(InstStream paramInstream)
    {
        stream = paramInstream;
    }

    public final void onClick(View paramView)
    {
        Intent localIntent = new Intent(stream.getContext(), CommonPage.class);
        localIntent.putExtra("url", stream.landingPageUrl);
        // Same rule as the banner: without FLAG_ACTIVITY_NEW_TASK, the dialog's context must be an
        // Activity.
        stream.getContext().startActivity(localIntent);
        stream.reportClick();
    }
}
