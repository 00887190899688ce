/*
 * Opens the landing page in CommonPage, passing the URL as the "url" extra, then starts the click
 * report on its own thread. It is attached only when the landing URL is non-null.
 */
package cn.velmera.rx_sdk_x.custom;

import android.content.Intent;
import android.view.View;

import cn.velmera.rx_sdk_x.activity.CommonPage;

final class InstLandingPageListener
        implements View.OnClickListener
{
    final InstStream stream;

    InstLandingPageListener(InstStream stream)
    {
        this.stream = stream;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(stream.getContext(), CommonPage.class);
        intent.putExtra("url", stream.landingPageUrl);
        stream.getContext().startActivity(intent);
        stream.reportClick();
    }
}
