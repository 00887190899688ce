/*
 * Handles a tap on the loaded banner: tells the AdsCallback first when one is set, then opens
 * CommonPage with the landing URL as the "url" extra, then starts the click report on a worker
 * thread.
 */
package cn.velmera.rx_sdk_x.custom;

import android.content.Intent;
import android.view.View;

import cn.velmera.rx_sdk_x.activity.CommonPage;

final class OpenLandingPageListener
        implements View.OnClickListener
{
    final VelmeraStream stream;

    OpenLandingPageListener(VelmeraStream stream)
    {
        this.stream = stream;
    }

    public final void onClick(View v)
    {
        if (stream.ads != null) {
            stream.ads.onAdClicked();
        }
        Intent intent = new Intent(stream.getContext(), CommonPage.class);
        intent.putExtra("url", stream.landingPageUrl);
        stream.getContext().startActivity(intent);
        stream.reportClick();
    }
}
