/*
 * Shows the suggested apps in a bottom sheet and opens the tapped app's link, then closes. The
 * list travels through the fragment arguments: newInstance stores it, onCreate reads it back and
 * builds the adapter, onCreateView inflates the list, and onViewCreated connects adapter, items
 * and click listener. The dialog receives the row clicks itself through onItemClick.
 */
package app.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import util.ArgumentUtils;

import base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.model.PlayStoreApp;
import pt.fenbevio.matosinhosport.R;

public class AppChooserDialog extends BottomSheetDialogFragment implements BaseAdapter.OnItemClickListener<PlayStoreApp> {

    private AppChooserAdapter adapter;
    private List<PlayStoreApp> suggestedApps;
    private RecyclerView appListView;

    public static AppChooserDialog newInstance(List<PlayStoreApp> suggestedApps) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because the bundle only takes that type; keeping it
        // in the arguments lets it survive the fragment being recreated.
        args.putParcelableArrayList("list_suggested_apps", new ArrayList<>(suggestedApps));

        AppChooserDialog fragment = new AppChooserDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // An empty ArrayList is supplied as the fallback for when the key is absent.
        suggestedApps = ArgumentUtils.getParcelableList(getArguments(), "list_suggested_apps", new ArrayList<>());
        adapter = new AppChooserAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_app_chooser_list_dialog, container, false);
        appListView = view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Relies on onCreate having built the adapter and onCreateView having set appListView,
        // which the fragment lifecycle runs before this method.
        appListView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setItems(suggestedApps);
        adapter.setOnItemClickListener(this);
        appListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(PlayStoreApp dataItem) {

        // The link is handed to whichever app handles ACTION_VIEW for it. dismiss() runs only after
        // startActivity returns.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dataItem.getLink())));
        dismiss();
    }
}
