/*
 * Adds nothing to RelativeLayout; its only constructor is the one layout inflation calls.
 */
package com.app.grlh.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// 标题栏，右侧按钮 iv_right 写在布局中
public class HeaderBarView extends RelativeLayout {
    public HeaderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
