package app.ui.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

/**
 * Static helpers for screens: map controls, status bar color, resource images loaded through
 * Glide, and a scroll put off until after layout.
 */
public class ViewUtils {

    /**
     * Turns on the compass, location button, zoom and rotate gestures and toolbar, turns off the
     * zoom buttons, and returns the same map so calls can chain.
     */
    public static com.google.android.gms.maps.GoogleMap
    configureMap(com.google.android.gms.maps.GoogleMap map) {
        map.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(true);
        return map;
    }

    public static void setStatusBarColor(Activity context, int color) {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = context.getWindow();
            // The bar-background flag has to be set and translucent status cleared, or the color
            // set below does not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // color is a color resource id, resolved here, not a color value.
            window.setStatusBarColor(context.getResources().getColor(color));
        }
    }

    public static void loadImageResource(Context context, ImageView view, int res) {
        // Any exception while building or starting the load is swallowed, and the ImageView is
        // left as it was.
        try {
            com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context)
                    .load(Integer.valueOf(res));
            request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
            request.into(view);
        } catch (Exception e) {

        }
    }

    public static void scrollToViewBottom(NestedScrollView scrollView, final View view) {
        // Posting puts the scroll on the view's message queue behind pending layout, so getBottom
        // has its laid-out value when it runs.
        scrollView.post(new ScrollToViewRunnable(scrollView, view));
    }

}
