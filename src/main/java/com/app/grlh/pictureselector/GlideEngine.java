/*
 * Lazily created shared instance handed to the picture selector as its image engine.
 */
package com.app.grlh.pictureselector;

import com.luck.picture.lib.engine.ImageEngine;

// 图片选择器的图片加载引擎
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
