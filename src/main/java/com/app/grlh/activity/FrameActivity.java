/*
 * Hosts five bottom tabs, each backed by a fragment in one container. A tap first resets every tab
 * icon and label to the inactive look, then highlights the tapped tab and builds a new fragment
 * for it. Any fragments already created are removed in the same transaction, so no fragment state
 * is kept across taps. onCreate selects the home tab the same way. The back key is consumed and
 * does nothing, and messages sent through SendMessageCommunitor are only printed to standard
 * output.
 */
package com.app.grlh.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.grlh.iface.SendMessageCommunitor;
import com.app.grlh.ui.advice.AdviceFragment;
import com.app.grlh.ui.grow.GrowFragment;
import com.app.grlh.ui.index.IndexFragment;
import com.app.grlh.ui.message.MsgFragment;
import com.app.grlh.ui.my.MyFragment;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FrameActivity extends FragmentActivity implements View.OnClickListener , SendMessageCommunitor {

    private LinearLayout ll_home,ll_advice,ll_grow,ll_message,ll_my;
    private ImageView iv_home,iv_advice,iv_grow,iv_message,iv_my;
    private TextView tv_home,tv_advice,tv_grow,tv_message,tv_my;
    private IndexFragment homeFragment;
    private AdviceFragment adviceFragment;
    private GrowFragment growFragment;
    private MsgFragment messageFragment;
    private MyFragment myFragment;
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    private List<LocalMedia> selectList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.action_color_red));
        }
        initView();
        initEvent();
        // This mirrors the home-tab click so the screen opens with tab 0 highlighted and shown.
        iv_home.setImageResource(R.drawable.index1);
        tv_home.setTextColor(0xffd21827);
        initFragment(0);

    }


    // Removes any current tab fragment and adds a fresh one for the given index
    private void initFragment(int i) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Every earlier tab fragment is removed before the new one is added. This is why add, used
        // for indices 1 to 4, still leaves only one fragment in the container, the same as replace
        // does for index 0.
        hideFragment(transaction);
        switch (i){
            case 0:
                homeFragment = new IndexFragment();
                transaction.replace(R.id.fl_content, homeFragment);
                break;
            case 1:
                adviceFragment = new AdviceFragment();
                transaction.add(R.id.fl_content, adviceFragment);
                break;
            case 2:
                growFragment = new GrowFragment();
                transaction.add(R.id.fl_content, growFragment);
                break;
            case 3:
                messageFragment = new MsgFragment();
                transaction.add(R.id.fl_content, messageFragment);
                break;
            case 4:
                myFragment = new MyFragment();
                transaction.add(R.id.fl_content, myFragment);
                break;
            // An index outside 0 to 4 removes every fragment and adds nothing, which leaves the
            // container empty.
            default:
                break;
        }
            // commit schedules the transaction to run on the main thread later rather than at
            // once.
            transaction.commit();
    }


    /**
     * Despite its name, this removes rather than hides every tab fragment created so far. The
     * fields are not cleared, so they keep pointing at removed instances until that tab is built
     * again.
     */
    private void hideFragment(FragmentTransaction transaction){
        if (null!= homeFragment){
            transaction.remove(homeFragment);
        }
        if (null!= adviceFragment){
            transaction.remove(adviceFragment);
        }
        if (null!=growFragment){
            transaction.remove(growFragment);
        }

        if (null!=messageFragment){
            transaction.remove(messageFragment);
        }
        if (null!=myFragment){
            transaction.remove(myFragment);
        }
    }

    private void initEvent(){
        ll_home.setOnClickListener(this);
        ll_advice.setOnClickListener(this);
        ll_grow.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_my.setOnClickListener(this);
    }

    private void initView(){
        ll_home = findViewById(R.id.ll_home);
        ll_advice = findViewById(R.id.ll_advice);
        ll_grow=findViewById(R.id.ll_grow);
        ll_message=findViewById(R.id.ll_msg);
        ll_my=findViewById(R.id.ll_my);
        iv_home = findViewById(R.id.iv_home);
        iv_advice = findViewById(R.id.iv_advice);
        iv_grow = findViewById(R.id.iv_grow);
        iv_message = findViewById(R.id.iv_message);
        iv_my=findViewById(R.id.iv_my);
        tv_home=findViewById(R.id.tv_home);
        tv_advice=findViewById(R.id.tv_advice);
        tv_grow=findViewById(R.id.tv_grow);
        tv_message=findViewById(R.id.tv_message);
        tv_my=findViewById(R.id.tv_my);
    }
    @Override
    public void onClick(View v) {
        // Every tab is set to its inactive icon and gray label first, so each case below only
        // needs to highlight its own tab.
        resetBottom();
        // Tab order: home is 0, advice 1, grow 2, message 3, my 4. The message tab uses the view
        // id ll_msg.
        switch (v.getId()){
            case R.id.ll_home:
                iv_home.setImageResource(R.drawable.index1);
                tv_home.setTextColor(0xffd21827);
                initFragment(0);
                break;
            case R.id.ll_msg:
                iv_message.setImageResource(R.drawable.message1);
                tv_message.setTextColor(0xffd21827);
                initFragment(3);
                break;
            case R.id.ll_grow:
                iv_grow.setImageResource(R.drawable.grow1);
                tv_grow.setTextColor(0xffd21827);
                initFragment(2);
                break;
            case R.id.ll_advice:
                iv_advice.setImageResource(R.drawable.advice1);
                tv_advice.setTextColor(0xffd21827);
                initFragment(1);
                break;
            case R.id.ll_my:
                iv_my.setImageResource(R.drawable.my1);
                tv_my.setTextColor(0xffd21827);
                initFragment(4);
                break;
        }
    }

    /**
     * The colors are opaque ARGB values: 0xffc0c0c0 for inactive labels and 0xffd21827 for the
     * active one set in onClick.
     */
    private void resetBottom(){
        iv_home.setImageResource(R.drawable.index_w);
        iv_advice.setImageResource(R.drawable.advice_w);
        iv_grow.setImageResource(R.drawable.grow_w);
        iv_message.setImageResource(R.drawable.message_w);
        iv_my.setImageResource(R.drawable.my_w);
        tv_home.setTextColor(0xffc0c0c0);
        tv_advice.setTextColor(0xffc0c0c0);
        tv_grow.setTextColor(0xffc0c0c0);
        tv_message.setTextColor(0xffc0c0c0);
        tv_my.setTextColor(0xffc0c0c0);
    }

    // The back key is swallowed on the main frame
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the back key's events here, so they never reach the default
        // handling that would call onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // This only prints an empty line; the activity is not finished.
        System.out.println();
    }

    @Override
    public void sendMessage(String message) {
        // Strings passed in through SendMessageCommunitor are printed to standard output and not
        // shown in the UI.
        System.out.println(message);
    }
}
