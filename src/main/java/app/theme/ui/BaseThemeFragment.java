/*
 * Lists themes or icon packs fetched from the list server. onCreate chooses the queue and URL from
 * the fragment's type argument and sends a Gson request. onResponse stores the list, lets the
 * subclass build the adapter, and attaches it if the list view already exists. Taps on entries are
 * forwarded to applyTheme with the entry stored in the view's tag.
 */
package app.theme.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import app.theme.fragment.ThemeObj;
import themelib.FragmentFactory;
import themelib.ServerConfig;

/**
 * A list page of themes (type 101) or icon packs (type 102) from the list server. Subclasses build
 * the adapter and say what a tap on an entry does.
 */
public abstract class BaseThemeFragment extends Fragment implements Response.Listener, Response.ErrorListener, View.OnClickListener {

    protected List<ThemeObj.ThemeData> themes;
    protected int position;
    protected ThemeGridAdapter adapter;
    protected Context context;
    /**
     * Defaults to this fragment, so taps reach onClick and then applyTheme unless a subclass
     * replaces it.
     */
    protected View.OnClickListener itemListener = this;
    private ListView listView;

    protected abstract void createAdapter();

    public abstract void applyTheme(View v, ThemeObj.ThemeData theme);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Any type other than ICONS is treated as themes.
        boolean icons = getArguments().getInt(FragmentFactory.TYPE) == FragmentFactory.ICONS;
        RequestQueue queue = icons ? RequestQueueManager.getInstance(context).getIconPackQueue()
                : RequestQueueManager.getInstance(context).getThemeQueue();
        queue.add(new GsonRequest(icons ? ServerConfig.iconsUrl : ServerConfig.themesUrl, ThemeObj.class, null, this, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // The adapter is still null if the response has not arrived yet. onResponse attaches it
        // later.
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResponse(Object response) {
        themes = ((ThemeObj) response).list;
        createAdapter();
        // The response can arrive before onCreateView. In that case onCreateView attaches the
        // adapter when the view is made.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.d("BaseThemeFragment", "list request failed: " + error);
    }

    @Override
    public void onClick(View v) {
        // Relies on the tapped view's tag holding a ThemeData. Any other tag makes the cast fail.
        applyTheme(v, (ThemeObj.ThemeData) v.getTag());
    }
}
