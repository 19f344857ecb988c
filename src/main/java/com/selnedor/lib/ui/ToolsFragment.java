/*
 * Shows a grid of app-exchange entries that are active and not installed. onCreateView builds an
 * AppListAdapter over the static loadedTools list, calls loadTools, and then attaches the adapter
 * to the grid. Because loadedTools is static, a later fragment instance reuses the already
 * filtered list instead of loading it again.
 */
package com.selnedor.lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.app.res.R;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.config.AdConfig;
import com.selnedor.lib.data.AppListLoader;
import com.selnedor.lib.data.InstalledAppChecker;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.util.AssetJsonLoader;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ToolsFragment extends Fragment {

    Context context;

    private LayoutInflater inflater;
    /**
     * Shared by all instances and by the adapter, which holds this same list, so adding entries
     * here changes what the grid shows.
     */
    private static List<AppItem> loadedTools = new LinkedList<>();

    private static List<AppItem> cachedTools = new LinkedList<>();

    AppListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();
        this.inflater = inflater;

        View root = this.inflater.inflate(R.layout.fragment_tools, container, false);
        adapter = new AppListAdapter(context, loadedTools);

        // Runs before setAdapter, so the grid reads the already filled list when the adapter is
        // attached.
        loadTools();

        GridView gridView = root.findViewById(R.id.gridViewTools);
        gridView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setHasOptionsMenu(true);
    }

    // Fills the shown list once, falling back to the bundled asset when the exchange data is empty.
    public void loadTools() {
            // If no entry passes the filter, the list stays empty, and the next call loads and
            // filters again.
            if(loadedTools.size() <= 0) {
                loadedTools.clear();

                cachedTools = AppListLoader.loadApps(context, AdConfig.exchangeDataFile(), null,null);
                try {
                if (cachedTools == null || cachedTools.size() == 0) {
                    cachedTools = AssetJsonLoader.loadApps(context, "home_app_exchange.json");
                }

                if (cachedTools != null && cachedTools.size() > 0) {
                    for (int i = 0; i < cachedTools.size(); i++) {
                        // Dots in the package name become underscores before the installed check,
                        // so "a.b.c" is checked as "a_b_c". A null status or package name throws
                        // here, and the catch below logs it.
                        if (cachedTools.get(i).getStatus().equalsIgnoreCase("active") && (!InstalledAppChecker.isInstalled(cachedTools.get(i).getPackageName().replace(".", "_")))) {
                                loadedTools.add(cachedTools.get(i));
                        }
                    }

                    // Sorts in place with AppItemComparator; setItems passes back the same list,
                    // so it is notifyDataSetChanged that refreshes the grid.
                    Collections.sort(loadedTools, new AppItem.AppItemComparator());
                    adapter.setItems(loadedTools);
                    adapter.notifyDataSetChanged();
                } else {
                    AppLogger.logError(new Exception("load app exchange tool failed because applist null or empty"));
                }
            } catch (Exception e) {
                AppLogger.logError(e);
            }

            }
    }

}
