/*
 * Shows the more-options menu from MoreOptionsViewModel in a RecyclerView with a profile header,
 * and opens a screen for each tapped item. Items with ids above 20 open a web page named by their
 * resource name. Lower ids go through a fixed id switch, either to a web page fragment from
 * DialogHelper or to a native screen. Web pages are added over the container, while native screens
 * replace it. The adapter's click listener and the view model's profile listening are switched on
 * in onResume and off in onStop.
 */
package app.sport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import databinding.MoreOptionsBinding;

import base.BaseAdapter;
import base.BaseFragment;
import base.DialogHelper;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.model.config.GridMenuItem;
import pt.fenbevio.matosinhosport.R;

import absences.AbsenceListFragment;
import accesslog.AccessLogFragment;
import app.calendar.SchoolCalendarFragment;
import profile.ProfileFragment;
import util.ThumbUriHelper;

public class MoreOptionsFragment extends BaseFragment implements BaseAdapter.OnItemClickListener<GridMenuItem> {

    private MoreOptionsViewModel viewModel;
    private MoreOptionsAdapter adapter;

    /**
     * The page URL is built from the item's resource name, and the page is titled with the item's
     * description.
     */
    private void openWebPage(GridMenuItem pItem) {
        final BaseFragment frag = DialogHelper.newInstance(
                ThumbUriHelper.buildPageUrl(pItem.getResourceName()),
                pItem.getDescription()
        );
        addFragment(frag, R.id.container, "WebViewFragment", true);
    }

    private void submitItems(List<GridMenuItem> pItems) {
        adapter.setItems(pItems);
    }

    private void openProfile(View pView) {
        final BaseFragment frag = ProfileFragment.newInstance();
        addFragment(frag, R.id.container, "ProfileSimpleFragment", true);
    }

    public static MoreOptionsFragment newInstance() {
        return new MoreOptionsFragment();
    }

    private void navigateToItem(GridMenuItem pItem) {

        BaseFragment frag = null;
        String fragTag = null;

        // A null item maps to id 0, which no case matches, so nothing is opened; ids without a
        // case, such as 9 to 19, are likewise ignored.
        switch (pItem != null ? pItem.getId() : 0) {
            case 1: {
                // Web page cases add their fragment and return at once, skipping the
                // replaceFragment call below.
                final String evalURL = ThumbUriHelper.buildPageUrl("avaliacoes");
                frag = DialogHelper.newInstance(evalURL, getString(R.string.avaliacoes));
                addFragment(frag, R.id.container, "WebViewFragment", true);
                return;
            }
            case 2: {
                final String chcURL = ThumbUriHelper.buildPageUrl("contacorrente");
                frag = DialogHelper.newInstance(chcURL, getString(R.string.conta_corrente));
                addFragment(frag, R.id.container, "WebViewFragment", true);
                return;
            }
            case 3: {
                frag = AccessLogFragment.newInstance(false);
                fragTag = "AccessLogFragment";
                break;
            }
            case 4: {
                frag = AbsenceListFragment.newInstance();
                fragTag = "AbsenceListFragment";
                break;
            }
            case 5: {
                final String certURL = ThumbUriHelper.buildPageUrl("certificados");
                frag = DialogHelper.newInstance(certURL, getString(R.string.certificados));
                addFragment(frag, R.id.container, "WebViewFragment", true);
                return;
            }
            case 6: {
                final String admURL = ThumbUriHelper.buildPageUrl("compras");
                frag = DialogHelper.newInstance(admURL, getString(R.string.compras));
                addFragment(frag, R.id.container, "WebViewFragment", true);
                return;
            }
            case 7: {
                frag = DialogHelper.newInstance(
                        ThumbUriHelper.buildPageUrl("bilheteira"),
                        pItem.getDescription()
                );
                addFragment(frag, R.id.container, "WebViewFragment", true);
                return;
            }
            case 8: {
                frag = SchoolCalendarFragment.newInstance();
                fragTag = "SchoolCalendarFragment";
                break;
            }
            // Case 20 has no break but is the last case, so control still leaves the switch and
            // reaches the replace step with its tag.
            case 20: {
                frag = ConfigsFragment.newInstance();
                fragTag = "ConfigsFragment";
            }
        }

        // Only the native screens, which set frag and fragTag and break, reach this replace.
        if (frag != null) {
            replaceFragment(frag, R.id.container, fragTag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here with an empty list so it already exists when onCreateView attaches it;
        // items arrive later from the view model.
        adapter = new MoreOptionsAdapter(this, new ArrayList<>());
        viewModel = new ViewModelProvider(this).get(MoreOptionsViewModel.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        MoreOptionsBinding binding = MoreOptionsBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(this);
        ViewCompat.setNestedScrollingEnabled(setupRecyclerView(binding.optionsList, adapter), false);
        binding.setViewModel(viewModel);
        // Observing with the view lifecycle owner stops delivery once the view is destroyed;
        // refresh then posts the current profile and items so the list fills.
        viewModel.getMoreOptions().observe(getViewLifecycleOwner(), this::submitItems);
        viewModel.refresh();
        binding.profileHeader.setOnClickListener(this::openProfile);
        return binding.getRoot();
    }

    @Override
    public void onItemClick(GridMenuItem pItem) {
        Logger.tag("MoreOptionsFragment").debug("onClick() called with: item = [" + pItem + "]");
        // Uses the same threshold the adapter uses for server icons. A null item counts as 0 and
        // goes to navigateToItem, which ignores it.
        if ((pItem != null ? pItem.getId() : 0) > 20) {
            openWebPage(pItem);
        } else {
            this.navigateToItem(pItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setListener(this);
        viewModel.startListening();
        hideBackButton();
        setScreenTitle(R.string.title_more);
    }

    @Override
    public void onStop() {
        viewModel.stopListening();
        adapter.clearListener();
        super.onStop();
    }

}
