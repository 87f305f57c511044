/*
 * Shows a welcome screen with an auto-rotating image banner above login and register buttons.
 * onCreate tints the status bar, builds the banner from three drawables at a square size matching
 * the screen width, sets the register area background, and wires the buttons. Autoplay follows the
 * activity lifecycle, running between onStart and onStop. Both buttons open their screen in a
 * fresh task, clearing this one.
 */
package com.app.grlh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.app.grlh.common.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;

/**
 * 欢迎使用，登录页，配合注册
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Banner banner;
    private ArrayList<Integer> images;
    private int sign = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_guide);
        mContext = this;

        sign = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //当系统版本为5.0或5.0以上时，修改状态栏的颜色
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.action_color_red));
        }
        View view = findViewById(R.id.banner);
        initView(view);
        initRegView();
        initEvent();



    }

    private void initRegView() {
        LinearLayout topLayout = findViewById(R.id.reg_layout);
        topLayout.setBackgroundResource(R.drawable.reg_bg);// 设置背景

    }

    private void initView(View view){
        banner = view.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        images = new ArrayList<Integer>();
        images.add(R.drawable.lb1);
        images.add(R.drawable.lb2);
        images.add(R.drawable.lb3);

        // Setting the height to the screen width makes the banner square; a 1080-pixel-wide
        // display, for example, gives a 1080 by 1080 banner.
        int screenwidth = getScreenWidth();
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height=screenwidth;
        banner.setLayoutParams(layoutParams);
        banner.setImages(images);

//设置轮播时间
        banner.setDelayTime(2000);

//banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    private int getScreenWidth() {
        WindowManager wm = this.getWindowManager();

        // getDefaultDisplay().getWidth() reports the width in pixels for the current orientation.
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }


    //Banner 的生命周期的实现：
    @Override
    public void onStart() {
        // onStart also runs when the user returns from another screen, so rotation resumes. The
        // banner field is already set because onCreate always runs first.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }
    // 绑定登录、注册按钮的点击事件
    private void initEvent() {
        ImageButton loginBtn =
                findViewById(R.id.login);
        ImageButton regBtn =
                findViewById(R.id.reg);
        loginBtn.setOnClickListener(this);
        regBtn.setOnClickListener(this);

    }

    //点击事件
    @Override
    public void onClick(View view) {
        Intent inter;
        switch (view.getId()) {
            // NEW_TASK together with CLEAR_TASK removes this activity and everything below it from
            // the task, so Back from the next screen does not return here.
            case R.id.login:
                //登录
                inter = new Intent("android.intent.action.loginByPwdAction").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(inter);
                break;
            case R.id.reg:
                //注册
                inter = new Intent("android.intent.action.register").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(inter);
                break;
            default:
                break;
        }
    }

    /**
     * Opens FrameActivity by explicit class and finishes this activity so it is not left on the
     * back stack.
     */
    public void gotoIndex() {
        Intent intent = new Intent(this, FrameActivity.class);
        startActivity(intent);
        finish();
    }


}
