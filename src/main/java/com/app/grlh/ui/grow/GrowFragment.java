/*
 * Hosts a three-tab screen where a TabLayout drives a ViewPager whose pages are an album fragment
 * followed by one web-content fragment per URL. onViewCreated records the URLs and builds WebViews
 * first. initContent then turns the titles and URLs into the pager's fragment list and adapter,
 * and initTab styles the tabs and binds them to the pager. Selecting a tab resets the toolbar's
 * right-hand icon so it launches a matching screen. Returning from that screen with result code 1,
 * or reselecting a tab, rebuilds every page through the adapter.
 */
package com.app.grlh.ui.grow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.grlh.activity.R;
import com.app.grlh.iface.SendMessageCommunitor;
import com.app.grlh.ui.cloudalbum.AlbumFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class GrowFragment extends Fragment {

    private GrowViewModel growViewModel;
    private ViewPager mContentVp;
    private TabLayout mTabTl;
    private List<String> urlList;
    private List<String> tabIndicators;
    private List<Fragment> tabFragments;
    private ContentPagerAdapter contentAdapter;
    private List<View> mListViews;
    private View view;
    /**
     * Request code for both activities launched from the toolbar icon; onActivityResult looks only
     * at the result code.
     */
    private final int ADD_GROW_RESULT=1;
    private WebView webview;
    private SendMessageCommunitor sendMessage;


    /**
     * Tab titles in page order; titles[1] and titles[2] are also compared with the tab text to
     * choose the toolbar action and icon.
     */
    private String[] titles={"云相册","成长记录","疫苗接种"};

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frame_grow, container, false);
        return root;
    }

    public ContentPagerAdapter getContentAdapter() {
        return contentAdapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        urlList = new ArrayList<>();
        this.view = view;
        mTabTl = view.findViewById(R.id.tl_tab);
        mContentVp = view.findViewById(R.id.vp_content);
        mListViews = new ArrayList<>();

        // Must run before initContent, which reads urlList to create one content fragment per URL,
        // so these two URLs become pages 1 and 2 after the album page.
        addView(mListViews,"https://203.0.113.10/#/growRecord");
        addView(mListViews,"https://203.0.113.10/#/vaccinList");

        initContent();
        initTab();

    }
    /**
     * Replaces the image and click listener of the shared right-hand toolbar icon on every tab
     * selection; a title equal to titles[1] opens the grow-add screen, and any other title opens
     * the album screen.
     */
    private void initToolBar(int imgId,String title){
        ImageView iv_right=view.findViewById(R.id.iv_right);
        // An imgId of 0 clears the icon, which is what the titles[2] tab passes.
        iv_right.setImageResource(imgId);

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(titles[1].equals(title)){
                    Intent inter=new Intent("android.intent.action.growadd");
                    startActivityForResult(inter,ADD_GROW_RESULT);
                }else {
                    Intent inter=new Intent("android.intent.action.album");
                    startActivityForResult(inter,ADD_GROW_RESULT);
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 triggers a refresh; RESULT_OK is -1, so a plain success result
        // does not.
        if (1==resultCode){
            contentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement SendMessageCommunitor.
        sendMessage = (SendMessageCommunitor) activity;

    }

    /**
     * Keeps urlList and viewList in step: the URL at index i is the one the WebView at index i
     * starts loading.
     */
    private void addView(List<View> viewList, String url) {

        urlList.add(url);
        WebView webView = new WebView(getContext());
        webView.loadUrl(url);
        viewList.add(webView);

    }

    private void initTab() {
        //选择器根据颜色切换文字
        mTabTl.setTabTextColors(ContextCompat.getColor(getContext(), R.color.default_ev_password_color), ContextCompat.getColor(getContext(), R.color.action_color_red));
        mTabTl.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.white));
        mTabTl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // String.equals only matches when the tab text is a String equal to titles[2];
                // here the text comes from tabIndicators through getPageTitle.
                if (titles[2].equals(tab.getText())){
                    initToolBar(0, tab.getText().toString());
                }else {
                    initToolBar(R.drawable.add, tab.getText().toString());
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                // rebuild all its pages.
                contentAdapter.notifyDataSetChanged();
            }
        });

        // Creates one tab per adapter page, titled by getPageTitle.
        mTabTl.setupWithViewPager(mContentVp);
    }

    private void initContent() {

        tabIndicators=new ArrayList<>();
        for (int i = 0; i <titles.length ; i++) {
            tabIndicators.add(titles[i]);
        }
        tabFragments = new ArrayList<>();


        // Page 0 is the album; the fragment order here must follow titles because getItem and
        // getPageTitle use the same position.
        tabFragments.add(AlbumFragment.newInstance("1"));

        for (String url : urlList){
            tabFragments.add(TabContentFragment.newInstance(url));
        }




        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        contentAdapter = new ContentPagerAdapter(getChildFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabTl));
        mTabTl.setupWithViewPager(mContentVp);
    }

    public WebView getWebview() {
        return webview;
    }

    public void setWebview(WebView webview) {
        this.webview = webview;
    }



    class ContentPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        private List<Fragment> mFragments;

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every page makes notifyDataSetChanged recreate all pages instead
            // of keeping the existing ones.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }
        @Override
        public Object instantiateItem (View container,int position){

            // The superclass adds the page fragment; the WebView at the same index is then
            // inserted as the pager's first child and returned as the page's key object.
            super.instantiateItem(container, position);
            ((ViewPager)container).addView(mListViews.get(position),0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the titles (3), so tabFragments needs at least as many entries
            // (album plus two URLs gives 3), or getItem throws IndexOutOfBoundsException.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }



}
