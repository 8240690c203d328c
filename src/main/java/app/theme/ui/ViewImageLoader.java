/*
 * Keeps one LoadRequest per ImageView in the view's tag and updates its position on every display
 * call. Each Volley request remembers the position it was made for and sets the bitmap only if the
 * holder still holds that position, so an earlier answer does not overwrite a recycled view.
 * Requests are sized to the view, so a view with no width yet waits for its pre-draw pass.
 */
package app.theme.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * Loads thumbnails into list cells. A cell that has no size yet is loaded just before it is first
 * drawn; a cell reused for another position drops the older answer.
 */
public class ViewImageLoader {

    private final Context context;

    public ViewImageLoader(Context context) {
        this.context = context;
    }

    /**
     * position is the most recently requested position for this view; it can change while requests
     * are in flight.
     */
    static class LoadRequest {
        final ImageView view;
        int position;

        LoadRequest(ImageView view) {
            this.view = view;
        }
    }

    public void display(ImageView view, int position, String url) {
        LoadRequest holder = (LoadRequest) view.getTag();
        if (holder == null) {
            holder = new LoadRequest(view);
            view.setTag(holder);
        }
        holder.position = position;
        // Clearing first stops a recycled view from showing its previous image while the new one
        // loads.
        view.setImageDrawable(null);
        if (view.getWidth() == 0) {
            view.getViewTreeObserver().addOnPreDrawListener(new SingleShotPreDrawListener(this, view, holder, position, url));
        } else {
            load(holder, position, url);
        }
    }

    void load(final LoadRequest holder, final int position, Object url) {
        ImageRequest request = new ImageRequest((String) url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // For example, a view asked for 5 and was then reused for 12; the answer for 5
                // sees 12 and is dropped.
                if (holder.position == position) {
                    holder.view.setImageBitmap(bitmap);
                }
            }
        }, holder.view.getWidth(), holder.view.getHeight(), Bitmap.Config.RGB_565, null);
        RequestQueueManager.getInstance(context).getThemeQueue().add(request);
    }
}
