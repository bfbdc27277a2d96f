/*
 * Builds each grid cell from AppData at its position: a square icon that Picasso loads
 * asynchronously from its url, above a single-line white name. getCount bounds the positions by
 * the three lists that getView reads. Each cell's click listener passes its package name to
 * openStorePage, which is static and so needs no adapter.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The home grid's items: each promo app's icon, loaded from its icon url, over its name. A tap
 * opens the app's store page.
 */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;

    public AppGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A feed object missing a field leaves the later lists shorter: only full entries show.
        return Math.min(AppData.packageNames.size(), Math.min(AppData.appNames.size(), AppData.iconUrls.size()));
    }

    @Override
    public Object getItem(int position) {
        return AppData.packageNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 64 dp in pixels: at density 3 that is 192, with side padding of 192 / 8 = 24.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(size / 8, 0, size / 8, 0);

        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // The url is read when the cell is built, so icons follow the lists' current contents.
        Picasso.with(context).load(AppData.iconUrls.get(position)).into(icon);
        item.addView(icon);

        TextView name = new TextView(context);
        name.setText(AppData.appNames.get(position));
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        item.addView(name);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each cell keeps its own position, and the package name is looked up again on
                // every tap.
                openStorePage(context, AppData.packageNames.get(position));
            }
        });
        return item;
    }

    /**
     * Opens the store app on the package's page, or the web store page when nothing handles
     * market:.
     */
    public static void openStorePage(Context context, String packageName) {
        try {
            // The market: scheme goes to an installed store app; the https store page opens only
            // when no activity handles it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
