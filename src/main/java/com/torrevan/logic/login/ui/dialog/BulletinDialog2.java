/*
 * Shows a bulletin image in a dialog that sizes itself to the picture, with an optional close
 * button and a "don't show today" checkbox. showImage queues the dialog to appear after 500 ms,
 * loads the image with Glide, and resizes the ImageView and window once the drawable arrives.
 * Tapping the image routes through handleRedirect according to the bean's redirect type. Most
 * exits pass through close(), which records the time of dismissal when the checkbox is set. The
 * checkbox row, the checkbox itself and close() all share the noShowChecked flag.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.bean.response.PushMessageBean;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.logic.util.EventReporter;
import com.torrevan.logic.util.ScreenUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;

/**
 * <br>描述:公告弹窗
 */
public class BulletinDialog2 extends BaseDialog {
    private Activity activity;
    private ImageView imageView;
    private ImageView closeButton;
    private CheckBox checkBox;
    private LinearLayout checkLayout;
    /**
     * Kept in step by both the row click and the checkbox listener; close() reads it.
     */
    private boolean noShowChecked = false;  // 今日不再显示状态
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the dialog;
     * showDelayed is its only user.
     */
    Handler handler = new Handler();  // 用于延迟显示

    public BulletinDialog2(Activity activity) {
        super(activity, "BulletinDialog");

        this.activity = activity;

        setLayoutByName("edf_image_dialog", "edf_image_dialog");
    }

    @Override
    public void initView() {
        // showImage and initData use these views directly, so initView must have run before either
        // is called.
        checkBox = findViewId("edf_image_check");
        imageView = findViewId("edf_image_iv");
        closeButton = findViewId("edf_image_close");
        checkLayout = findViewId("edf_image_check_click_ll");
    }

    @Override
    public void initData() {
        // 设置关闭按钮点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // 设置今日不再显示点击事件
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the checkbox listener below with the same value, so the flag
                // and the box end up in agreement whichever one is tapped.
                noShowChecked = !noShowChecked;
                checkBox.setChecked(noShowChecked);
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noShowChecked = isChecked;
            }
        });
    }

    /**
     * When the box is ticked, reports the event and stores the current epoch milliseconds under
     * file "bulletin", key "showTime". Dismisses whether ticked or not.
     */
    public void close() {
        // 如果勾选了今日不再显示
        if (noShowChecked) {
            EventReporter.reportVisit(activity, "今日不再显示", "Bulletin_No_Show");

            // 保存状态，记录当前时间
            SharedPreferencesUtils.saveValueToXML(activity, "bulletin", "showTime", System.currentTimeMillis());
        }

        // 关闭弹窗
        dismiss();
    }

    /**
     * Returns early if the activity is gone. Showing is queued while the image loads
     * asynchronously, so sizing may land before or after the dialog appears. buttonType 1 shows
     * the close button and any other value hides it.
     */
    public void showImage(PushMessageBean.ContentInfoBean.ImageInfoBean bean, int buttonType) {
        // 检查Activity生命周期状态
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 显示Dialog
        showDelayed();

        if (closeButton != null) {
            closeButton.setVisibility(buttonType == 1 ? View.VISIBLE : View.GONE);
        }

        // 获取屏幕尺寸
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Read once here and captured by the Glide callback, so a later rotation before the load
        // finishes is not reflected.
        int screenHeight = displayMetrics.heightPixels;

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


        // Loads into a custom target instead of the ImageView so the callback can measure the
        // drawable before resizing the view and window; clearing does nothing.
        Glide.with(activity)
                .load(bean.getImage())
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        applyDrawable(resource, transition);

                    }

                    // GIFs are measured by intrinsic size and started by hand. Every other
                    // resource is cast to BitmapDrawable and measured by its bitmap, so this path
                    // needs a bitmap-backed drawable.
                    private void applyDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // 确保正确获取图片的原始宽高
                        int imageW, imageH;

                        // 检查是否是GIF
                        if (resource instanceof GifDrawable) {
                            GifDrawable gif = (GifDrawable) resource;
                            imageW = gif.getIntrinsicWidth();
                            imageH = gif.getIntrinsicHeight();
                            // 设置GIF为ImageView的drawable
                            imageView.setImageDrawable(gif);
                            // 启动GIF动画
                            gif.start();
                        } else {
                            // 获取普通图片
                            BitmapDrawable originalDrawable = (BitmapDrawable) resource;
                            Bitmap originalBitmap = originalDrawable.getBitmap();
                            imageW = originalBitmap.getWidth();
                            imageH = originalBitmap.getHeight();
                            // 设置普通图片
                            imageView.setImageDrawable(originalDrawable);
                        }

                        // 设置图片宽度
                        int imageNewW = (ScreenUtils.isLandscape(activity) ? (int) (ScreenUtils.getScreenWidth(activity) * 0.7) : (int) (ScreenUtils.getScreenWidth(activity) * 0.9));

                        // The width cap is 70% of screen width in landscape and 90% in portrait,
                        // and smaller images keep their own width. Example: portrait width 1080
                        // gives a cap of 972, so a 1200×1600 image becomes 972 wide and
                        // 972×1600/1200 = 1296 tall.
                        if (imageW < imageNewW) {
                            imageNewW = imageW;
                        }

                        // 计算图片高度，保持比例
                        int imageNewH = (imageNewW * imageH) / imageW;

                        // 设置imageView尺寸
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // The view keeps the full scaled height even when the window below is
                        // limited to 70% of the screen.
                        layoutParams.width = imageNewW;
                        layoutParams.height = imageNewH;
                        imageView.setLayoutParams(layoutParams);

                        // 图片高于屏幕时弹窗高度取屏幕高度的70%
                        int dialogH = imageNewH;
                        // With a 1920-pixel screen and a 1296-pixel image the dialog height stays
                        // 1296. A 2500-pixel image gives 1344. The window then adds 30 dp to the
                        // width and 50 dp to the height.
                        if (screenHeight < imageNewH) {
                            dialogH = (int) (screenHeight * 0.7);
                        }

                        // 设置Dialog尺寸，考虑到padding
                        getWindow().setLayout(imageNewW + ScreenUtils.dp2px(activity, 30), dialogH + ScreenUtils.dp2px(activity, 50));
                    }
                });

        // 设置图片点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            // The bean is captured when showImage is called, so the listener always redirects
            // using the bean from the latest call.
            @Override
            public void onClick(View v) {
                // 根据重定向类型处理跳转
                handleRedirect(bean);
            }
        });
    }

    /**
     * Redirect types outside 1–4 do nothing and leave the dialog open.
     */
    private void handleRedirect(PushMessageBean.ContentInfoBean.ImageInfoBean bean) {
        switch (bean.getRedirectType()) {
            case 1: // 弹窗内加载链接
                // Type 1 keeps the new CenterDialog in the shared GameConfig field, loads the URL
                // with mode 2, then closes this bulletin.
                GameConfig.centerDialog = new CenterDialog(activity);
                GameConfig.centerDialog.loadUrl(bean.getRedirectUrl(), 2);
                close();
                break;
            case 2: // 浏览器跳转
                // Type 2 hands the URL to any app handling ACTION_VIEW in a new task. A launch
                // failure only shows a toast, and the bulletin closes either way.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bean.getRedirectUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show(activity, "跳转浏览器出错");
                }
                close();
                break;
            case 3: // 内嵌网页
                // Type 3 opens the in-app web page with the URL under extra "loadUrl". This branch
                // does not call close(), so the bulletin stays showing.
                Intent webIntent = new Intent(activity, WebCommonActivity.class);
                webIntent.putExtra("loadUrl", bean.getRedirectUrl());
                activity.startActivity(webIntent);
                break;
            case 4: // 微信跳转
                try {
                    // Type 4 restricts the view intent to the package set below. If that app is
                    // absent, ActivityNotFoundException shows an install hint, and the bulletin
                    // closes in both cases.
                    Intent wechatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getRedirectUrl()));
                    wechatIntent.setPackage("com.tencent.mm");
                    activity.startActivity(wechatIntent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(activity, "检查到您手机没有安装微信，请安装后使用该功能");
                }
                close();
                break;
        }
    }

    /**
     * 延迟500毫秒显示弹窗，Activity已结束则不显示
     */
    public void showDelayed() {
        // The activity is checked again when the delay ends, because it may finish or be destroyed
        // during the 500 ms wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    show();
                }
            }
        }, 500);
    }
}
