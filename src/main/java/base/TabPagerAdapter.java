/*
 * Holds parallel lists of page fragments, titles and ids, which addFragment and clear keep in
 * step. ViewPager2 calls getItemId and containsItem to decide whether a saved page is still
 * present. Because nextId is never reset, pages added after clear get ids that no earlier page
 * had, so old fragments are dropped rather than reused for new pages.
 */
package base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their tab titles. The pages can be rebuilt: each new page gets a new id.
 */
public class TabPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    /**
     * Only grows: three pages get ids 0 to 2, and after clear the next page gets 3.
     */
    private long nextId;

    public TabPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        ids.add(nextId++);
    }

    public void clear() {
        fragments.clear();
        titles.clear();
        ids.clear();
    }

    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance that was added, not a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public boolean containsItem(long itemId) {
        return ids.contains(itemId);
    }
}
