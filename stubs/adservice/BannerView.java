package adservice;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the outside ad service's banner: a placeholder that shows where the banner goes.
 * It fetches and sells nothing.
 */
public class BannerView extends TextView {
    public BannerView(Context context, String adUnitId) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFEEEEEE);
        setTextColor(0xFF555555);
        setContentDescription(adUnitId);
    }
}
