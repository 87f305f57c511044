// Stand-in for the picture selector library (com.luck.picture.lib), which no registry here serves.
package com.luck.picture.lib.style;

public class PictureCropParameterStyle {
    public PictureCropParameterStyle(int cropTitleBarBackgroundColor, int cropStatusBarColorPrimaryDark,
                                     int cropNavBarColor, int cropTitleColor, boolean isChangeStatusBarFontColor) {
    }
}
