/*
 * Keeps a fixed list of fragments in one container and shows one at a time by toggling visibility,
 * so every fragment stays added. The constructor adds each fragment hidden, then selects index 0.
 */
package com.briletix.font.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int containerId;
    private int currentIndex ;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        addAllFragments();
    }

    private void addAllFragments() {
        for(Fragment fragment:fragments){
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }
        selectFragment(0);
    }

    /**
     * Commits a separate transaction for each fragment, showing the one at index and hiding the
     * rest. An index outside the list hides them all yet is still stored, and getCurrentFragment
     * then throws.
     */
    public void selectFragment(int index) {
        for(int i = 0;i<fragments.size();i++){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if(i==index){
                transaction.show(fragment);
            }else{
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Fragment getCurrentFragment(){
        return fragments.get(currentIndex);
    }
}
