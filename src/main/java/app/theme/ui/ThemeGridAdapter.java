/*
 * Lays a flat theme list out as list rows, each a horizontal LinearLayout with a fixed number of
 * cells. Row count, row contents and cell indexes all derive from row * columns + i, so the
 * columns value must stay the same for the adapter's life. Each visible cell carries its ThemeData
 * as its view tag for the shared click listener. Its thumbnail is loaded through ViewImageLoader,
 * keyed by the theme's flat index.
 */
package app.theme.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.theme.R;
import app.theme.fragment.ThemeObj;

/**
 * Rows of `columns` cells, each with a theme's thumbnail and name; a tap goes to itemListener with
 * the cell's ThemeData as its tag.
 */
public class ThemeGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ThemeObj.ThemeData> themes;
    private final int columns;
    private final View.OnClickListener itemListener;
    private final ViewImageLoader imageLoader;

    public ThemeGridAdapter(Context context, List<ThemeObj.ThemeData> themes, int columns, View.OnClickListener itemListener) {
        this.context = context;
        this.themes = themes;
        this.columns = columns;
        this.itemListener = itemListener;
        this.imageLoader = new ViewImageLoader(context);
    }

    @Override
    public int getCount() {
        // Rounds up: 7 themes in 3 columns give (7+2)/3 = 3 rows, the last holding one theme.
        return (themes.size() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int row) {
        // Returns the row's themes as a sublist; for row 2 of that example this is subList(6, 7).
        return themes.subList(row * columns, Math.min(themes.size(), (row + 1) * columns));
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView = (LinearLayout) convertView;
        // A recycled row already holds columns cells with the listener set, so only new rows
        // inflate cells.
        if (rowView == null) {
            rowView = new LinearLayout(context);
            for (int i = 0; i < columns; i++) {
                View cell = LayoutInflater.from(context).inflate(R.layout.theme_grid_item, rowView, false);
                cell.setOnClickListener(itemListener);
                rowView.addView(cell);
            }
        }
        for (int i = 0; i < columns; i++) {
            View cell = rowView.getChildAt(i);
            int index = row * columns + i;
            if (index >= themes.size()) {
                // INVISIBLE, not GONE, keeps the empty slot in the row's layout.
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            ThemeObj.ThemeData theme = themes.get(index);
            cell.setVisibility(View.VISIBLE);
            // The tag goes on the cell, while the thumbnail ImageView keeps its own tag for
            // ViewImageLoader, so the two tags do not collide.
            cell.setTag(theme);
            ((TextView) cell.findViewById(R.id.theme_name)).setText(theme.name);
            // The flat index serves as the load position, so an earlier image for a recycled cell
            // is dropped.
            imageLoader.display((ImageView) cell.findViewById(R.id.theme_thumb), index, theme.icon);
        }
        return rowView;
    }
}
