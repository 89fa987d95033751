/*
 * Serves a fixed list of fragments to a ViewPager and tracks the one the pager currently shows.
 * Fragments are added before the adapter is attached. currentFragment stays null until the pager
 * first calls setPrimaryItem.
 */
package bravanor.tiktokdownloader;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentFragment;

    public TabPagerAdapter(FragmentManager fm) {
        // Only the shown fragment reaches the resumed state; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The pager calls this with the page it shows, which is recorded before the call is passed
        // to the parent class.
        if (getCurrentFragment() != object) {
            currentFragment = (Fragment) object;
        }


        super.setPrimaryItem(container, position, object);
    }

}
