// Stand-in for the picture selector library (com.luck.picture.lib), which no registry here serves.
// The selection settings are the device picker's own; only forResult acts.
package com.luck.picture.lib;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

public class PictureSelectionModel {
    private final Fragment fragment;
    private final Intent intent;

    PictureSelectionModel(Fragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    /**
     * This setter and every one below ignore their argument and return this. In the library, each
     * stores its value in the selection config that the picker screen reads.
     */
    public PictureSelectionModel loadImageEngine(ImageEngine value) {
        return this;
    }

    public PictureSelectionModel theme(int value) {
        return this;
    }

    public PictureSelectionModel setPictureStyle(PictureParameterStyle value) {
        return this;
    }

    public PictureSelectionModel setPictureCropStyle(PictureCropParameterStyle value) {
        return this;
    }

    public PictureSelectionModel setPictureWindowAnimationStyle(PictureWindowAnimationStyle value) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int value) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int value) {
        return this;
    }

    public PictureSelectionModel selectionMode(int value) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean value) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean value) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean value) {
        return this;
    }

    public PictureSelectionModel compress(boolean value) {
        return this;
    }

    public PictureSelectionModel compressQuality(int value) {
        return this;
    }

    public PictureSelectionModel glideOverride(int a, int b) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int a, int b) {
        return this;
    }

    public PictureSelectionModel isGif(boolean value) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean value) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean value) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean value) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean value) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean value) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean value) {
        return this;
    }

    public PictureSelectionModel cutOutQuality(int value) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int value) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int value) {
        return this;
    }

    public PictureSelectionModel isWeChatStyle(boolean value) {
        return this;
    }

    public PictureSelectionModel setLanguage(int value) {
        return this;
    }

    public PictureSelectionModel isWithVideoImage(boolean value) {
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int value) {
        return this;
    }

    public PictureSelectionModel minVideoSelectNum(int value) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int value) {
        return this;
    }

    public PictureSelectionModel isReturnEmpty(boolean value) {
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int value) {
        return this;
    }

    public PictureSelectionModel isOriginalImageControl(boolean value) {
        return this;
    }

    public PictureSelectionModel isSingleDirectReturn(boolean value) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean value) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean value) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean value) {
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int value) {
        return this;
    }

    /**
     * Starts the intent given at construction from the fragment, so none of the settings above
     * have any effect. The library's forResult instead starts its own picker activity, built from
     * those settings.
     */
    public void forResult(int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
