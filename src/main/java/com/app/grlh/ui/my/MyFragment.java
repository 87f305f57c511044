/*
 * Hosts a WebView page that drives the user's profile screen and lets that page call back into
 * native code through a JavaScript bridge. The page can open a bottom popup that offers camera or
 * gallery. Either choice launches PictureSelector with cropping enabled and with the shared styles
 * built by getDefaultStyle. The cropped file comes back in onActivityResult, which reads uid,
 * phone and token from the JSON stored under "token" in the "setting" preferences and uploads the
 * file on a RequestThread. A main-thread Handler closes the progress dialog and, on success,
 * reloads the web page so it shows the new picture.
 */
package com.app.grlh.ui.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSONObject;
import com.app.grlh.Thread.RequestThread;
import com.app.grlh.activity.R;
import com.app.grlh.common.ToastUtil;
import com.app.grlh.domin.Response;
import com.app.grlh.pictureselector.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragment extends Fragment {
    private Button button;
    private MyViewModel myViewModel;
    private WebView webview;
    private static int REQUEST_PICK = 1;
    /**
     * Request code for the system camera intent in takePhoto; the PictureSelector flows pass 188
     * instead, and onActivityResult handles results without comparing either code.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static final int MY_ADD_CASE_CALL_PHONE = 6;
    private static final int MY_ADD_CASE_CALL_PHONE2 = 7;
    /**
     * Created on the first showDialog call and reused for every later upload; hideDialog does
     * nothing until then.
     */
    private ProgressDialog mDialog;

    Uri uriSavedImage;
    private Button photoBtn;
    /**
     * Replaced with a new window each time showPopupWindow runs; the button listeners dismiss
     * whichever window is current.
     */
    private PopupWindow mPopWindow;

    /**
     * Filled by getDefaultStyle in onViewCreated and passed to both picker builders, so the
     * pickers rely on the view having been created first.
     */
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private PictureWindowAnimationStyle windowAnimationStyle;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the WebView inside this layout is looked up
        // in onViewCreated.
        return inflater.inflate(R.layout.frame_my, container, false);
    }


    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Comes from the layout inflated in onCreateView; every setting below is applied to this
        // one WebView before the page loads.
        webview = view.findViewById(R.id.myWeb);

        WebSettings settings = this.webview.getSettings();

        //设置WebView属性，能够执行Javascript脚本
        settings.setJavaScriptEnabled(true);

        // Replaces the process-wide VM policy with one built from a fresh builder;
        // detectFileUriExposure runs after build, so it changes only the builder and not the
        // installed policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // A wide viewport together with overview mode makes the page use its viewport width and
        // start zoomed out to fit the screen.
        settings.setUseWideViewPort(true);

        //以概览模式加载页面
        settings.setLoadWithOverviewMode(true);

        //设置是否支持缩放
        settings.setBuiltInZoomControls(true);

        //设置是否支持画面放大、缩小
        settings.setSupportZoom(true);
        // Turns off the application cache, while DOM storage below stays on for the page's
        // localStorage and sessionStorage.
        settings.setAppCacheEnabled(false);

        //启用DOM存储，使localStorage和sessionStorage可用
        settings.setDomStorageEnabled(true);

        // The bridge is registered before loadUrl so the page's scripts can reach it as window.app
        // from their first run; only the @JavascriptInterface methods are exposed.
        this.webview.addJavascriptInterface(new AndroidAndJsInterface(), "app");
        this.webview.loadUrl("https://203.0.113.10/#/my");

        // Runs here, while the fragment is attached, because it resolves colours through
        // getContext(); createPhoto and selectFromPhotos read the styles it assigns.
        getDefaultStyle();
    }


    //显示popup
    private void showPopupWindow() {

        //设置contentView
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popuplayout, null);
        // Full width, with its height taken from the content; a fresh window per call means the
        // listeners below always dismiss the window they belong to.
        mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(contentView);

        // A background drawable combined with focusable and outside-touchable lets a tap outside
        // the popup or the back key close it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
//设置动画
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        // The translation moves the content from one parent height below its place up to its
        // resting position, speeding up over 200 ms.
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        //设置按钮监听
        Button cameraBtn = contentView.findViewById(R.id.btn_photo);
        Button galleryBtn = contentView.findViewById(R.id.upload);
        Button cancelBtn = contentView.findViewById(R.id.btn_cancel);

        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setForceCrop(true)
                .build();

        FunctionConfig fcrop = new FunctionConfig.Builder()
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setForceCrop(true)
                .build();

        // Each choice launches its picker first and then dismisses the popup; the picked image
        // arrives later through onActivityResult, not through these listeners.
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                createPhoto();

                mPopWindow.dismiss();

            }
        });
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                selectFromPhotos();
                mPopWindow.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mPopWindow.dismiss();
            }
        });
        contentView.startAnimation(animation);
//显示PopupWindow
        View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_frame, null);
        // The freshly inflated root view serves only as the anchor for showAtLocation, which pins
        // the popup to the bottom edge.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }


    /**
     * setWebview replaces the field that uploadHeader later uses for its reload, not the view in
     * the layout.
     */
    public WebView getWebview() {
        return webview;
    }

    public void setWebview(WebView webview) {
        this.webview = webview;
    }

    //js交互
    private class AndroidAndJsInterface {
        //定义JS需要调用的方法
        //被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public void changeTitle(String titleName) {

        }

        /**
         * Bridge methods run on a WebView background thread, so building and showing the popup,
         * which touches views, is posted to the UI thread.
         */
        @JavascriptInterface
        public void showCameraWindow() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow();
                }
            });
        }

        /**
         * Logging out clears every key in the "setting" preferences, including the stored token
         * JSON, and then opens the login screen through an implicit intent action.
         */
        @JavascriptInterface
        public void quit() {
            SharedPreferences sp = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            Intent inter = new Intent("android.intent.action.loginByPwdActionMy");
            startActivity(inter);
        }

        /**
         * Opens the same login action as quit but leaves the stored preferences untouched.
         */
        @JavascriptInterface
        public void login() {
            Intent inter = new Intent("android.intent.action.loginByPwdActionMy");
            startActivity(inter);
        }

        @JavascriptInterface
        public void resetPwd() {

            Intent inter = new Intent("android.intent.action.resetpwd");
            startActivity(inter);
        }

        /**
         * Returns the raw string stored under "token", or null when none is saved; the page
         * receives the whole JSON text that updateHeader parses, not only its token field.
         */
        @JavascriptInterface
        public String getToken() {
            SharedPreferences sp = getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
            sp.edit();

            String token = sp.getString("token", null);
            return token;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void takePhoto() throws IOException {

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = createFileIfNeed("UserIcon.png");
        Uri uri;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(getActivity(), "com.example.bobo.getphotodemo.fileprovider", file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);

    }

    /**
     * Creates the nbinpic folder under the public Pictures directory and an empty file in it when
     * either is missing; an existing file is returned unchanged, so repeated captures reuse the
     * same path.
     */
    private File createFileIfNeed(String fileName) throws IOException {

        String dirPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/nbinpic";

        File dir = new File(dirPath);

        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        if (!file.exists())
            file.createNewFile();
        return file;
    }

    //拍照或选图裁剪完成后回调，逐个上传头像
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Every result, whatever its request or result code, is parsed as a PictureSelector result
        // and replaces selectList.
        selectList = PictureSelector.obtainMultipleResult(data);

        // Both pickers allow exactly one item, so this loop normally uploads a single file.
        for (LocalMedia media : selectList) {

            String filePath = media.getCutPath();
            // Takes the text between the last slash and the last dot as the upload name, e.g.
            // /sdcard/crop/IMG_01.jpg gives IMG_01. getCutPath is used because both pickers crop.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            updateHeader(filePath, fileName);

        }
    }

    /**
     * Parses the JSON stored under "token", or "{}" when nothing is stored, and copies its fields
     * into request headers. For example {"uid":"5","phone":"p","token":"t"} gives uid 5, phone p
     * and auth-token t. A key missing from the JSON gives a null header value.
     */
    private void updateHeader(String filePath, String fileName) {

        SharedPreferences sp = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        String userInfo = sp.getString("token", "{}");
        JSONObject userObj = JSONObject.parseObject(userInfo);

        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("uid", userObj.getString("uid"));
        headerMap.put("phone", userObj.getString("phone"));
        headerMap.put("auth-token", userObj.getString("token"));
        uploadHeader("https://203.0.113.20/app/mycenter/editHeader", filePath, fileName, headerMap);
    }

    public void uploadHeader(String uri, String filePath, String fileName, Map<String, String> headerMap) {

        // The dialog is shown before the thread starts and is closed by the handler on whatever
        // message it receives.
        showDialog("正在上传", new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // The no-argument Handler binds to the calling thread's Looper. This runs from
        // onActivityResult on the main thread, so handleMessage can touch the dialog and the
        // WebView.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Response resp = (Response) msg.obj;
                // Hidden before msg.what is checked, so the spinner also closes for message codes
                // the switch ignores.
                hideDialog();
                switch (msg.what) {
                    case 1:

                        try {
                            // Only code "0" counts as success; any other code closes the dialog
                            // without a message. A null response throws here and lands in the
                            // catch below.
                            if ("0".equals(resp.getCode())) {

                                Date date = new Date();

                                ToastUtil.toast(getActivity(), "头像上传成功！");

                                // The current time in milliseconds goes into the type parameter,
                                // so each reload has a distinct URL and the page is fetched again
                                // with the new picture.
                                webview.loadUrl("https://203.0.113.10/#/personalInfo?type=" + date.getTime());

                            }
                        } catch (Exception e) {

                            ToastUtil.toast(getActivity(), "系统异常");
                        }

                        break;

                }

            }
        };
        // RequestThread receives the target, headers, file path, file name and mode "upload", and
        // reports back through the handler above.
        new RequestThread(uri, handler, headerMap, filePath, fileName, "upload").start();
    }

    private String readpic() {
        //头像图片路径
        String filePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/nbinpic/UserIcon.png";
        // Builds the same path that createFileIfNeed uses for UserIcon.png, without checking that
        // the file exists.
        return filePath;
    }

    private void saveImageToServer(Bitmap bitmap, String outfile) {

        File file = new File(outfile);

    }

    // 调用照相机

    private void createPhoto() {
        // Opens the camera through PictureSelector with a single selection and cropping at a 4:4,
        // that is square, ratio. The cropped output is what onActivityResult reads through
        // getCutPath. 188 is the request code the result comes back with, and the styles from
        // getDefaultStyle must already be set.
        PictureSelector.create(MyFragment.this)
                .openCamera(0)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style) // 主题样式设置 具体参考 values/styles
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义相册主题
                .setPictureWindowAnimationStyle(windowAnimationStyle)// 自定义页面启动动画
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(1)
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(true)
                .compress(false)// 是否压缩
                .compressQuality(60)// 图片压缩后输出质量 0~ 100
                .glideOverride(160, 160)// 越小图片列表越模糊，忽略gif图
                .withAspectRatio(4, 4)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .recordVideoSecond(0)//录制视频秒数
                .forResult(188);//结果回调onActivityResult code
    }

    // 调用相册

    private void selectFromPhotos() {
        // Gallery counterpart of createPhoto, with the same single selection, square crop and
        // shared styles. Video counts are zero and the in-gallery camera button is hidden, so
        // capturing a photo only goes through createPhoto.
        PictureSelector.create(MyFragment.this)
                .openGallery(0)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style) // 主题样式设置 具体参考 values/styles
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .setLanguage(-1)// 设置语言
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义相册主题
                .setPictureWindowAnimationStyle(windowAnimationStyle)// 自定义页面启动动画
                .isWithVideoImage(true)// 图片和视频是否可以同选
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(0) // 视频最大选择数量
                .minVideoSelectNum(0)// 视频最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向
                .isOriginalImageControl(true)// 是否显示原图控制按钮
                .selectionMode(1)// 多选 or 单选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(false)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)//同步false或异步true 压缩
                .withAspectRatio(4, 4)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .videoMaxSecond(-1)
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Builds the PictureSelector theme objects once, with dark status, title and navigation bars,
     * white title text, and orange preview and complete text. The crop style reuses the same dark
     * colour and the status-bar font flag, so the crop screens match the gallery.
     */
    private void getDefaultStyle() {
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // 相册状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = com.luck.picture.lib.R.drawable.picture_icon_arrow_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = com.luck.picture.lib.R.drawable.picture_icon_arrow_down;
        // 相册文件夹列表选中圆点
        mPictureParameterStyle.pictureFolderCheckedDotStyle = com.luck.picture.lib.R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 相册列表勾选图标样式
        mPictureParameterStyle.pictureCheckedStyle = com.luck.picture.lib.R.drawable.picture_checkbox_selector;
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 已选数量圆点背景样式
        mPictureParameterStyle.pictureCheckNumBgStyle = com.luck.picture.lib.R.drawable.picture_num_oval;
        // 预览文字颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        // 不可预览时文字颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 完成按钮文字颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        // 未完成时按钮文字颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = com.luck.picture.lib.R.drawable.picture_icon_delete;
        // 原图按钮勾选样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 原图字体颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.app_color_white);
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置NavBar Color
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

        // 裁剪主题
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(getContext(), R.color.app_color_grey),
                ContextCompat.getColor(getContext(), R.color.app_color_grey),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(getContext(), R.color.app_color_white),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }


    private GalleryFinal.OnHanlderResultCallback pOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            ToastUtil.toast(getActivity(), "上传成功");
            if (resultList != null) {
                Log.e("onHanlderSuccess: ", resultList.get(0).getPhotoPath());
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.toast(getActivity(), "系统异常");
            Log.e("onHanlderSuccess: ", errorMsg);
        }
    };


    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CAMERA = 1002;

    private int OPEN_CAMERA = 1;


    /**
     * Holds the last parsed picker result; it starts empty and is overwritten on every
     * onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();


    /**
     * Reuses one dialog whose message and style are reset on every call; a null listener leaves
     * any earlier listener in place. Showing is posted to the UI thread so callers on any thread
     * can use this method.
     */
    protected void showDialog(String message, DialogInterface.OnDismissListener listener) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
        }
        mDialog.setMessage(message);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (listener != null) {
            mDialog.setOnDismissListener(listener);
        }
        //在主线程显示对话框
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.show();
            }
        });

    }

    /**
     * 隐藏进度条
     */
    protected void hideDialog() {
        // Does nothing until showDialog has created the dialog; the upload handler calls this on
        // the main thread.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}
