/*
 * Starts an ACTION_VIEW intent for the parsed link, so whichever installed app claims the scheme
 * opens it, such as a browser for https or a store for market links.
 */
package com.telveza.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class LinkOpener {

    /** Opens the link; throws where there is none, or nothing opens it. */
    public static void open(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            throw new IllegalArgumentException("No link to open");
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
