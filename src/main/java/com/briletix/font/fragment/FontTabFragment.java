/*
 * Bottom tab bar with four tabs and an add button, each identified by an integer view tag: 0 to 3
 * for the tabs and -1 for the add button. One shared click listener reads the tag, switches the
 * tab icons through selectTab and reports the index to the registered listener. A selection
 * requested before the views exist is kept in tabIndex and applied when initViews runs.
 */
package com.briletix.font.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.font.R;

public class FontTabFragment extends Fragment {
    /**
     * Receives the index of a clicked tab, or -1 when the add button is clicked.
     */
    public interface TabListener {
        void onTabSelected(int index);
    }

    private View rootView;
    private ImageView onlineImg;
    private ImageView findImg;
    private ImageView circleImg;
    private ImageView localImg;
    private ImageButton addButton;

    private TextView onlineText;
    private TextView findText;
    private TextView circleText;
    private TextView localText;
    private LinearLayout onlineTab;
    private LinearLayout findTab;
    private LinearLayout circleTab;
    private LinearLayout localTab;

    private TabClickListener tabClickListener = new TabClickListener();
    private TabListener tabListener;
    /**
     * Only written by selectTab while the views are missing; initViews applies it, so a selection
     * made before onCreateView is not lost.
     */
    private int tabIndex = 0;
    /**
     * Starts at -1, but initViews selects tabIndex, so by the time clicks arrive it holds 0 unless
     * another tab was requested earlier.
     */
    private int selectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.viewpager_fragment_tab, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        addButton = view.findViewById(R.id.tianjia_button);
        addButton.setOnClickListener(tabClickListener);
        // The tag -1 marks the add button; the click listener passes negative tags straight to the
        // listener without changing the selection.
        addButton.setTag(-1);

        onlineText = view.findViewById(R.id.tv_online);
        findText = view.findViewById(R.id.tv_find);
        circleText = view.findViewById(R.id.tv_font_circle);
        localText = view.findViewById(R.id.tv_lcoal);

        onlineTab = view.findViewById(R.id.rl_online);
        onlineTab.setTag(0);
        onlineTab.setOnClickListener(tabClickListener);

        findTab = view.findViewById(R.id.rl_find);
        findTab.setTag(1);
        findTab.setOnClickListener(tabClickListener);

        circleTab = view.findViewById(R.id.rl_font_circle);
        circleTab.setTag(2);
        circleTab.setOnClickListener(tabClickListener);

        localTab = view.findViewById(R.id.rl_lcoal);
        localTab.setTag(3);
        localTab.setOnClickListener(tabClickListener);

        onlineImg = view.findViewById(R.id.online_img);
        findImg = view.findViewById(R.id.find_img);
        circleImg = view.findViewById(R.id.font_circle_img);
        localImg = view.findViewById(R.id.lcoal_img);

        selectTab(tabIndex);
    }

    /**
     * The callback is stored as a TabListener, so MainFragment.TabCallback must be one; while it
     * is unset, tab clicks change nothing.
     */
    public void setTabListener(MainFragment.TabCallback tabCallback) {
        this.tabListener = tabCallback;
    }

    public void selectTab(int index) {
        // The text views serve only as a sign that initViews has run; until then the index is just
        // stored. Each case sets one pressed icon and three normal ones; an index outside 0 to 3
        // still becomes selectedIndex but leaves the icons as they were.
        if (onlineText != null && findText != null && circleText != null && localText != null) {

            selectedIndex = index;
            switch (index) {
                case 0:

                    onlineImg.setBackground(getResources().getDrawable(R.mipmap.online_pressed));
                    findImg.setBackground(getResources().getDrawable(R.mipmap.find_normal) );
                    circleImg.setBackground(getResources().getDrawable(R.mipmap.font_circle_normal));
                    localImg.setBackground(getResources().getDrawable(R.mipmap.lcoal_normal));
                    break;
                case 1:
                    onlineImg.setBackground(getResources().getDrawable(R.mipmap.online_normal));
                    findImg.setBackground(getResources().getDrawable(R.mipmap.find_pressed) );
                    circleImg.setBackground(getResources().getDrawable(R.mipmap.font_circle_normal));
                    localImg.setBackground(getResources().getDrawable(R.mipmap.lcoal_normal));
                    break;
                case 2:
                    onlineImg.setBackground(getResources().getDrawable(R.mipmap.online_normal));
                    findImg.setBackground(getResources().getDrawable(R.mipmap.find_normal) );
                    circleImg.setBackground(getResources().getDrawable(R.mipmap.font_circle_pressed));
                    localImg.setBackground(getResources().getDrawable(R.mipmap.lcoal_normal));
                    break;
                case 3:
                    onlineImg.setBackground(getResources().getDrawable(R.mipmap.online_normal));
                    findImg.setBackground(getResources().getDrawable(R.mipmap.find_normal) );
                    circleImg.setBackground(getResources().getDrawable(R.mipmap.font_circle_normal));
                    localImg.setBackground(getResources().getDrawable(R.mipmap.lcoal_pressed));
                    break;
                default:
                    break;
            }
        } else {
            tabIndex = index;
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() instanceof Integer) {
                int tag = (Integer) v.getTag();
                if (tag >= 0) {
                    // Clicking the tab already selected does nothing, and without a listener the
                    // selection does not change either, so icons and listener stay in step.
                    if (tag != selectedIndex && tabListener != null) {
                        selectTab(tag);
                        tabListener.onTabSelected(tag);
                    }
                } else {//加号
                    // The add button never changes the selected tab and is reported on every
                    // click.
                    tabListener.onTabSelected(tag);
                }


            }
        }
    }


}
