/*
 * Shows a draggable floating ball over the current activity, loaded from GameConfig.floatUrl with
 * Glide, in a sub-panel window, plus a second panel window that acts as a hide zone while
 * dragging. One instance comes from getInstance; show builds or refreshes the windows, the touch
 * listener moves the ball, and scheduleAutoHide snaps it to the nearest side edge. The handler and
 * the hide runnables then tuck it half out of view at half alpha. Dropping it on the hide zone
 * calls dismiss and sets canShowBall to false, and a phone shake seen by the accelerometer
 * listener calls show again. dismiss clears windowManager and both containers, so the next show
 * rebuilds everything.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.dialog.HideFloatDialog;
import com.torrevan.logic.manager.impl.ServiceLauncher;
import com.torrevan.logic.util.EventReporter;
import com.torrevan.logic.util.ScreenUtils;

/**
 * Implements SensorEventListener so the constructor can register this object for accelerometer
 * events that drive shake detection.
 */
public class FloatBall implements SensorEventListener {

    /**
     * Created once by getInstance and kept for the life of the process, together with the activity
     * it holds.
     */
    private static FloatBall sInstance;

    /**
     * Set true in ACTION_MOVE once the finger travels more than 20 px, and reset on ACTION_DOWN;
     * the click listener ignores clicks while it is true.
     */
    private boolean isDragging = false;
    /**
     * Milliseconds of the last accepted click. Starting at 0 lets the first click pass the 500 ms
     * debounce.
     */
    private double lastClickTime;
    /**
     * Top y of the ball window in pixels. The default of 200 can be replaced by the configured
     * position, by initialPercent at first creation, or by the release point of a drag.
     */
    private int ballY = 200;
    /**
     * False after the user drops the ball on the hide zone, which makes show return early; onShake
     * sets it back to true.
     */
    private boolean canShowBall = true;

    private SensorManager sensorManager;
    private float shakeAverage;  // 衰减后的加速度值
    /**
     * Magnitude of the newest and the previous acceleration vector in m/s²; their difference feeds
     * shakeAverage.
     */
    private float currentAccel;
    private float lastAccel;

    /**
     * When true, a drop on the hide zone opens HideFloatDialog; the dialog's cancel choice turns
     * it off, so later drops dismiss the ball directly.
     */
    private boolean cancelDialogEnabled;

    /**
     * Edge the ball currently belongs to. createLayoutParams and snapToEdge set it, and it decides
     * which label is shown and where the next show recreates the ball.
     */
    private boolean isLeftSide;

    /**
     * Parses GameConfig.floatPosition as side-y-percent. For "1-300-40" the split gives
     * defaultLeft false (only "0" means left), ballY 300 and initialPercent 40, and the percentage
     * later replaces ballY in show. A non-numeric part makes Integer.parseInt throw out of the
     * constructor. An empty setting puts the ball on the left in portrait and on the right in
     * landscape.
     */
    private FloatBall(Activity activity) {

        this.activity = activity;
        cancelDialogEnabled = true;

        if (TextUtils.isEmpty(GameConfig.floatPosition)) {
            defaultLeft = !ScreenUtils.isLandscape(activity);
        } else {
            String[] split = GameConfig.floatPosition.split("-");
            if (split.length > 0) {
                defaultLeft = split[0].equals("0");
            }
            if (split.length > 1) {
                ballY = Integer.parseInt(GameConfig.floatPosition.split("-")[1]);
            }
            if (split.length > 2) {
                initialPercent = Integer.parseInt(GameConfig.floatPosition.split("-")[2]);
            }
        }
        // The starting ballX matches the chosen edge, so snapToEdge would keep that side if it ran
        // before any touch.
        isLeftSide = defaultLeft;
        if (isLeftSide) {
            ballX = 0;
        } else {
            ballX = ScreenUtils.getScreenWidth(activity);
        }
        // The handler must exist before show, which sends it the delayed hide message.
        initHandler();
        registerSensor(activity);
    }


    /**
     * Runs its body only once, because sensorManager stays set afterwards. The seeds put both
     * magnitudes at standard gravity, so a phone at rest gives a delta near zero.
     */
    private void registerSensor(Activity activity) {
        if (null == sensorManager) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
            shakeAverage = 10;
            currentAccel = 9.80665f;
            lastAccel = 9.80665f;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == (Sensor.TYPE_ACCELEROMETER)) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            lastAccel = currentAccel;
            // Only the change in total magnitude matters, so turning the phone without a jolt adds
            // little.
            currentAccel = (float) Math.sqrt((x * x + y * y + z * z));
            float delta = currentAccel - lastAccel;
            // The average decays by 10% per event. At rest it shrinks toward zero, for example
            // 9.0, 8.1, 7.29. A jump from 9.8 to 19 m/s² adds 9.2 in one event and crosses the
            // threshold at once.
            shakeAverage = shakeAverage * 0.9f + delta;

            if (shakeAverage > 8) {
                onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Re-shows the ball only when it was hidden through the hide zone; if it is already visible a
     * shake changes nothing.
     */
    private void onShake() {
        if (!canShowBall) {
            // Must be set before show, because show returns early while canShowBall is false.
            canShowBall = true;
            show(activity);
        }
        System.out.println("-------------------onShake");
    }

    /**
     * The first activity is kept. Later arguments are ignored here, and show replaces the
     * activity only once it is destroyed.
     */
    public static synchronized FloatBall getInstance(Activity activity) {

        // synchronized keeps two threads from each constructing an instance and registering the
        // sensor twice.
        if (sInstance == null) {
            sInstance = new FloatBall(activity);
        }
        return sInstance;
    }

    /**
     * new Handler() binds to the Looper of the thread that runs the constructor, so hide messages
     * are handled on that thread.
     */
    private Handler handler;
    private final int hideMessageId = 1;

    /**
     * A hide message arrives 3000 ms after show or scheduleAutoHide. Its handler picks the tuck
     * direction from the window x compared with half the real screen width, then posts the
     * matching runnable 1500 ms later, so the ball tucks away about 4.5 s after the last
     * interaction. Any touch removes both the message and the runnables.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == hideMessageId && null != windowManager) {

                    int screenWidth = getScreenWidth();
                    if (ballParams.x < screenWidth / 2) {
                        if (ballView != null) {
                            ballView.postDelayed(hideLeftRunnable, 1500L);
                        }

                    } else {
                        if (ballView != null) {
                            ballView.postDelayed(hideRightRunnable, 1500L);
                        }
                    }
                }

            }
        };
    }

    /**
     * −1 means unused. With a screen height of 2000, a measured ball height of 150 and 40, show
     * computes (40 × 1850) / 100 = 740 as ballY.
     */
    int initialPercent = -1; // 要设置的垂直高度百分比（0-100）


    /**
     * Takes the new activity only when the stored one is destroyed. The build branch runs when no
     * windows exist. Otherwise it reloads the image, snaps the ball to its edge and restarts the
     * hide countdown. hasClicked is reread from preferences on every call, under a key that
     * includes GameConfig.floatClickKey.
     */
    public void show(Activity activity) {
        if (this.activity.isDestroyed()) {
            this.activity = activity;
        }
        hasClicked = SharedPreferencesUtils.getBooleanValueFormXML(this.activity, "float", "onClick" + GameConfig.floatClickKey);
        if (!canShowBall) {
            return;
        }
        if (TextUtils.isEmpty(GameConfig.floatUrl)) {
            return;
        }

        // windowManager is still null here, and createLayoutParams(0) assigns it, so the ball
        // parameters must be built before any addView.
        if ((floatContainer == null && this.activity != null && windowManager == null)) {
            floatContainer = (FrameLayout) LayoutInflater.from(this.activity).inflate(GetResUtils.getLayoutId(this.activity, "edf_float_view"), null);
            ballParams = createLayoutParams(0);
            hideContainer = (FrameLayout) LayoutInflater.from(this.activity).inflate(GetResUtils.getLayoutId(this.activity, "edf_float_view_hide"), null);
            hideIcon = hideContainer.findViewById(GetResUtils.getId(this.activity, "edf_float_hide_iv"));
            // An UNSPECIFIED measure gives the icon's natural size before it is attached;
            // createLayoutParams(1) needs that size to compute the hide-area bounds.
            hideIcon.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
            hideParams = createLayoutParams(1);

            floatContainer.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
            ballView = floatContainer.findViewById(GetResUtils.getId(this.activity, "edf_float_iv"));
            // Kept invisible until loadBallImage delivers an image or the fallback drawable.
            ballView.setVisibility(android.view.View.INVISIBLE);

            leftText = floatContainer.findViewById(GetResUtils.getId(this.activity, "edf_float_tv_left"));
            rightText = floatContainer.findViewById(GetResUtils.getId(this.activity, "edf_float_tv_right"));


            // 如果设置了初始位置百分比，则计算Y坐标
            if (initialPercent >= 0) {
                int screenHeight = ScreenUtils.getScreenHeight(this.activity);

                int maxVerticalPosition = screenHeight - ballView.getMeasuredHeight();
                ballY = (initialPercent * maxVerticalPosition) / 100;
            }
            // createLayoutParams already copied ballY, so this assignment is what applies a value
            // derived from initialPercent.
            ballParams.y = ballY;

            try {
                // On a failure the windows are released, so the next show takes this branch
                // again.
                windowManager.addView(hideContainer, hideParams);
                hideAdded = true;
                windowManager.addView(floatContainer, ballParams);
            } catch (Exception e) {
                e.printStackTrace();
                dismiss();
                return;
            }
            // Labels can be filled only after their views have been found.
            applyConfigText();


            // Clicks within 500 ms of the previous one, or that end a drag, are dropped. An
            // accepted click saves the clicked flag, hides both labels for good, reports the visit
            // and opens the float center.
            ballView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if ((System.currentTimeMillis() - lastClickTime) <= 500 || isDragging) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();

                    if (!TextUtils.isEmpty(GameConfig.floatUrl)) {
                        SharedPreferencesUtils.saveValueToXML(FloatBall.this.activity, "float", "onClick" + GameConfig.floatClickKey, true);
                        if (null != FloatBall.this.activity) {
                            hasClicked = true;
                            updateLabelLayout(isLeftSide, true);
                            EventReporter.reportVisit(FloatBall.this.activity, "点击悬浮球", "onClick_Float");
                            ServiceLauncher.getInstance().openFloatCenter(FloatBall.this.activity);
                        }
                    }
                }
            });
            System.out.println("pullOver------------------------1");
            loadBallImage();
            setupTouchListener();
            int[] location = new int[2];
            // Both calls write into the same array, so only the on-screen position reaches the
            // log.
            ballView.getLocationInWindow(location);
            ballView.getLocationOnScreen(location);
            LogUtils.d("pullOver-----------------getLocationOnScreen  x = " + location[0] + " ;  y = " + location[1]);

            System.out.println("-------mFloatHideIv-------GONE");

            // The hide zone stays hidden until a drag passes the 20 px threshold.
            hideContainer.setVisibility(View.GONE);
            handler.removeMessages(hideMessageId);
            handler.sendMessageDelayed(handler.obtainMessage(hideMessageId), 3000);

        } else {
            // Re-show of an existing ball. scheduleAutoHide already queues the hide message, so
            // the two handler lines after it only restart the same 3000 ms countdown.
            if (floatContainer == null || TextUtils.isEmpty(GameConfig.floatUrl)) {
                return;
            }
            System.out.println("pullOver------------------------2");

            loadBallImage();
            scheduleAutoHide();
            handler.removeMessages(hideMessageId);
            handler.sendMessageDelayed(handler.obtainMessage(hideMessageId), 3000);
        }
    }

    /**
     * Release x minus half the ball width, set on each ACTION_UP; snapToEdge compares it with half
     * the screen width to pick a side.
     */
    private int ballX;

    /**
     * Without configured label text the ball is treated as already clicked, which keeps both
     * labels hidden.
     */
    private void applyConfigText() {
        if (!TextUtils.isEmpty(GameConfig.floatLabelText)) {
            setLabel(GameConfig.floatLabelText, GameConfig.floatLabelTextColor, GameConfig.floatLabelBgColor);
        } else {
            hasClicked = true;
        }
    }

    /**
     * True once the ball has been clicked (and persisted) or there is no label text;
     * updateLabelLayout then hides both labels.
     */
    private boolean hasClicked;

    /**
     * Does nothing before show has found the label views. The text is set before the colors, so a
     * bad color string only skips the later color steps. Color.parseColor throws on unparsable
     * input, and the background cast needs a GradientDrawable; both failures are caught.
     */
    public void setLabel(String text, String fontColor, String bgColor) {
        if (leftText == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            hasClicked = true;
        }
        leftText.setText(text);
        rightText.setText(text);
        try {
            leftText.setTextColor(Color.parseColor(fontColor));
            rightText.setTextColor(Color.parseColor(fontColor));
            ((GradientDrawable) leftText.getBackground()).setColor(Color.parseColor(bgColor));
            ((GradientDrawable) rightText.getBackground()).setColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label sits on the side away from the screen edge. On the left edge rightText is shown
     * with a left margin of ball width / 1.5, so a 120 px ball gives 80 px and the label overlaps
     * the ball's right third; the right edge mirrors this with leftText.
     */
    private void updateLabelLayout(boolean isLeft, boolean hasClicked) {
        if (leftText == null || rightText == null || floatContainer == null) {
            return;
        }
        if (!hasClicked && !TextUtils.isEmpty(GameConfig.floatLabelText)) {
            FrameLayout.LayoutParams floatLayoutParams = (FrameLayout.LayoutParams) ballView.getLayoutParams();

            if (isLeft) {
                leftText.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                floatLayoutParams.gravity = Gravity.LEFT;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightText.getLayoutParams();
                layoutParams.leftMargin = (int) (ballView.getMeasuredWidth() / 1.5);
                rightText.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftText.getLayoutParams();
                layoutParams.rightMargin = (int) (ballView.getMeasuredWidth() / 1.5);
                leftText.setLayoutParams(layoutParams);

                floatLayoutParams.gravity = Gravity.RIGHT;
                leftText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
            }
            floatContainer.setLayoutParams(floatLayoutParams);

        } else {
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }
    }

    private WindowManager windowManager;
    private FrameLayout floatContainer;
    private FrameLayout hideContainer;
    private ImageView ballView;
    private TextView leftText;
    private TextView rightText;
    private Activity activity;
    private boolean defaultLeft;

    private WindowManager.LayoutParams ballParams;
    private WindowManager.LayoutParams hideParams;

    private android.widget.ImageView hideIcon;

    /**
     * Builds window parameters and, as a side effect, assigns windowManager from the activity.
     * Mode 0 is the non-focusable ball window at the default edge, and it also sets isLeftSide.
     * Any other value is the hide-zone panel, which is neither touchable nor focusable, so touches
     * pass through to the ball and the app. TOP|START gravity makes x and y pixel offsets from the
     * top-left corner.
     */
    private WindowManager.LayoutParams createLayoutParams(int isHide) {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        params.format = PixelFormat.RGBA_8888;
        params.alpha = 1;
        params.gravity = Gravity.TOP | Gravity.START;

        android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        System.out.println("pullOver---------------isDefLeft：" + defaultLeft + "---------width:" + ScreenUtils.getScreenWidth(activity));

        if (isHide == 0) {
            if (defaultLeft) {
                params.x = 0;
                isLeftSide = true;
            } else {
                params.x = getScreenWidth();
                isLeftSide = false;
            }
            params.flags = android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.y = ballY;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {

            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            // The hide area is a rectangle in raw screen pixels around the horizontal center. On a
            // 1080 × 2340 portrait screen with a 150 px icon and no notch it spans x 390–690 and y
            // 1320–2490. In landscape the right bound grows by the notch height and the top sits
            // one icon height above the middle.
            hideAreaLeft = ScreenUtils.getScreenWidth(activity) / 2 - hideIcon.getMeasuredWidth();
            hideAreaRight = ScreenUtils.getScreenWidth(activity) / 2 + hideIcon.getMeasuredWidth() + (ScreenUtils.isLandscape(activity) ? ScreenUtils.getNotchHeight(activity) : 0);

            if (ScreenUtils.isLandscape(activity)) {
                hideAreaTop = ScreenUtils.getScreenHeight(activity) / 2 - hideIcon.getMeasuredHeight();
            } else {
                hideAreaTop = ScreenUtils.getScreenHeight(activity) / 2 + hideIcon.getMeasuredHeight() + ScreenUtils.getNotchHeight(activity);
            }

            hideAreaBottom = ScreenUtils.getScreenHeight(activity) + hideIcon.getMeasuredHeight();

            params.x = hideAreaLeft;
            params.y = hideAreaTop;
            params.width = getScreenWidth();
            params.height = ScreenUtils.getScreenHeight(activity);
        }
        return params;
    }

    /**
     * Raw screen coordinates of ACTION_DOWN, the reference for the 20 px drag threshold and the 60
     * px consume check.
     */
    private int touchDownX, touchDownY;

    /**
     * Every event first cancels pending tucking and restores the full-alpha, zero-margin ball, so
     * touching a tucked ball brings it back.
     */
    private void setupTouchListener() {

        ballView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
                handler.removeMessages(hideMessageId);
                ballView.removeCallbacks(hideRightRunnable);
                ballView.removeCallbacks(hideLeftRunnable);
                resetBallMargins();
                updateLabelLayout(isLeftSide, hasClicked);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        isDragging = false;

                        touchDownX = (int) event.getRawX();
                        touchDownY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (ScreenUtils.isLandscape(activity)) {
                            // Centers the ball under the finger, shifted left by any visible left
                            // label and by the notch in landscape. In portrait, raw x 600 with a
                            // 120 px ball and no label gives window x 540.
                            ballParams.x = (int) (event.getRawX() - ballView.getMeasuredWidth() / 2 - getLeftTextOffset() - ScreenUtils.getNotchHeight(activity));
                            ballParams.y = (int) event.getRawY() - ballView.getMeasuredHeight() / 2;
                        } else {
                            ballParams.x = (int) (event.getRawX() - ballView.getMeasuredWidth() / 2 - getLeftTextOffset());
                            ballParams.y = (int) event.getRawY() - ballView.getMeasuredHeight() / 2;
                        }

                        // 位移阈值判断
                        int dx = (int) event.getRawX() - touchDownX;
                        int dy = (int) event.getRawY() - touchDownY;
                        // The window moves only past 20 px on either axis, so small finger jitter
                        // during a tap does not shift the ball or show the hide zone.
                        if (Math.abs(dx) > 20 || Math.abs(dy) > 20) {
                            if (hideContainer.getVisibility() != View.VISIBLE) {
                                System.out.println("-------mFloatHideIv-------VISIBLE");
                                hideContainer.setVisibility(View.VISIBLE);
                            }
                            isDragging = true;
                            windowManager.updateViewLayout(floatContainer, ballParams);
                        }

                        // Highlights the hide icon while the finger is inside the hide rectangle,
                        // matching the test applied on release.
                        if (event.getRawX() < hideAreaRight && event.getRawX() > hideAreaLeft && event.getRawY() < hideAreaBottom && event.getRawY() > hideAreaTop) {
                            hideIcon.setSelected(true);
                        } else {
                            hideIcon.setSelected(false);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // A tap also updates ballX, so the tap position alone can move the ball to
                        // the other edge in snapToEdge. ballY changes only after a real drag.
                        ballX = (int) (event.getRawX() - ballView.getMeasuredWidth() / 2);

                        if (isDragging) {
                            ballY = (int) (event.getRawY() - ballView.getMeasuredHeight() / 2);
                        }
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        // A release inside the hide rectangle either opens the confirmation dialog
                        // or, once the dialog is turned off, dismisses the ball at once. In the
                        // direct case the later scheduleAutoHide call returns immediately because
                        // dismiss cleared windowManager.
                        if (rawX < hideAreaRight && rawX > hideAreaLeft && rawY < hideAreaBottom && rawY > hideAreaTop) {


                            if (cancelDialogEnabled) {
                                hideContainer.setVisibility(View.GONE);
                                new HideFloatDialog(activity, new HideFloatDialog.ConfirmDialogListener() {

                                    @Override
                                    public void onConfirm() {
                                        dismiss();
                                        canShowBall = false;
                                    }

                                    @Override
                                    public void onCancel() {
                                        // 不再弹出隐藏确认框
                                        cancelDialogEnabled = false;
                                        System.out.println("view-------------------------onCancelClick");

                                        dismiss();
                                        canShowBall = false;
                                    }

                                    @Override
                                    public void onDismissed() {
                                        System.out.println("pullOver------------------------3");
                                        scheduleAutoHide();
                                    }
                                }).show();
                                // Returning here skips the snap, so the ball stays where it was
                                // dropped until the dialog ends. If onDismissed follows a confirm
                                // or cancel, scheduleAutoHide finds no window and does nothing.
                                return false;
                            } else {
                                dismiss();
                                canShowBall = false;
                            }

                        } else {
                            System.out.println("pullOver------------------------4");
                            scheduleAutoHide();
                        }
                        int notchInScreen = 0;


                        if (!ScreenUtils.isLandscape(activity)) {
                            notchInScreen = ScreenUtils.getNotchHeight(activity);
                        }
                        System.out.println("view-------------------------ACTION_UP--rawX：" + rawX + "---sx:" + touchDownX + "---rawY:" + rawY + "---sy:" + touchDownY + "----notchInScreen:" + notchInScreen);
                        // Consuming the UP after more than 60 px stops the click listener from
                        // firing. For moves of 21 to 60 px the click is still blocked, by
                        // isDragging.
                        if (Math.abs(rawX - touchDownX) > 60 || Math.abs(rawY - touchDownY) > 60) {
                            System.out.println("pullOver------------------------5");
                            scheduleAutoHide();
                            return true;
                        }

                        break;

                }
                return false;
            }
        });
    }

    /**
     * Undoes the tucked state left by the hide runnables: full alpha and zero side margins on the
     * ball's layout params.
     */
    private void resetBallMargins() {
        if (floatContainer != null && ballView != null) {

            ballView.setAlpha(1f);
            FrameLayout.LayoutParams ballLayoutParams = (FrameLayout.LayoutParams) ballView.getLayoutParams();
            ballLayoutParams.leftMargin = 0;
            ballLayoutParams.rightMargin = 0;
            floatContainer.setLayoutParams(ballLayoutParams);
        }

    }

    /**
     * The left label sits left of the ball, so the drag offset adds 1.5 times its width.
     */
    private int getLeftTextOffset() {
        // Only leftText counts, because updateLabelLayout shows it only while the ball is on the
        // right edge. A 100 px label gives an offset of 150.
        if (leftText.getVisibility() == View.VISIBLE) {

            return (int) (leftText.getMeasuredWidth() * 1.5);
        }
        return 0;
    }


    /**
     * Windows are removed only while the activity is not finishing. The hide-zone callers set
     * canShowBall back to false right after this call, undoing the true set here.
     */
    public void dismiss() {
        canShowBall = true;
        // Remembers the current side so the next show recreates the ball on that edge, because
        // createLayoutParams reads defaultLeft.
        defaultLeft = isLeftSide;
        try {
            if (null != windowManager && null != hideContainer&&!activity.isFinishing()) {
                windowManager.removeView(hideContainer);
            }
            if (null != windowManager && null != floatContainer&&!activity.isFinishing()) {
                windowManager.removeView(floatContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // References are cleared even if removal failed or was skipped while finishing. The next
        // show then takes the create branch, and scheduleAutoHide becomes a no-op.
        windowManager = null;

        floatContainer = null;
        hideContainer = null;
    }

    /**
     * Bounds in raw screen pixels, set by createLayoutParams(1) and compared with the touch
     * event's raw coordinates.
     */
    private int hideAreaLeft, hideAreaRight, hideAreaTop, hideAreaBottom;

    /**
     * Tucks a left-edge ball by giving it a negative left margin of half its width and alpha 0.5.
     * The window itself is not moved, and the right label's margin goes to 0 so it follows the
     * shifted ball.
     */
    Runnable hideLeftRunnable = new Runnable() {
        @Override
        public void run() {
            if (floatContainer != null) {
                ballView.setAlpha(0.5f);
                FrameLayout.LayoutParams ballLayoutParams = (FrameLayout.LayoutParams) ballView.getLayoutParams();
                ballLayoutParams.leftMargin = -ballView.getMeasuredWidth() / 2;
                floatContainer.setLayoutParams(ballLayoutParams);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightText.getLayoutParams();
                layoutParams.leftMargin = 0;
                rightText.setLayoutParams(layoutParams);


            }

        }
    };

    /**
     * Tucks a right-edge ball. It uses right gravity, a negative right margin of half its width
     * and alpha 0.5, and moves the window x past the screen width: width 1080 with a 120 px ball
     * gives 1140.
     */
    Runnable hideRightRunnable = new Runnable() {
        @Override
        public void run() {
            if (floatContainer != null) {
                ballView.setAlpha(0.5f);
                FrameLayout.LayoutParams ballLayoutParams = (FrameLayout.LayoutParams) ballView.getLayoutParams();
                ballLayoutParams.gravity = Gravity.RIGHT;
                ballLayoutParams.rightMargin = -ballView.getMeasuredWidth() / 2;
                floatContainer.setLayoutParams(ballLayoutParams);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftText.getLayoutParams();
                layoutParams.rightMargin = 0;
                leftText.setLayoutParams(layoutParams);
                ballParams.x = getScreenWidth() + ballView.getMeasuredWidth() / 2;
                ballParams.y = ballY;
                if (!activity.isFinishing()) {
                    try {
                        windowManager.updateViewLayout(floatContainer, ballParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    private boolean hideAdded = false;

    /**
     * Picks the edge from ballX against half the real screen width. With width 1080, ballX 500
     * snaps to x 0 and the left side; ballX 640 snaps to x 1080 and the right side.
     */
    private void snapToEdge() {
        int width = getScreenWidth();
        if (ballX > width / 2) {
            ballParams.x = width;
            isLeftSide = false;
        } else {
            ballParams.x = 0;
            isLeftSide = true;
        }
        ballParams.y = ballY;

        if (!activity.isFinishing()) {
            try {
                windowManager.updateViewLayout(floatContainer, ballParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once when no windows exist, for example after dismiss. Otherwise it clears the
     * margins, snaps the ball, hides the hide zone, refreshes the labels and restarts the 3000 ms
     * hide countdown. It relies on hideContainer being set whenever windowManager is set, which
     * holds because dismiss clears them together.
     */
    private void scheduleAutoHide() {
        if (null == windowManager) {
            return;
        }
        if (floatContainer != null && ballView != null) {
            FrameLayout.LayoutParams ballLayoutParams = (FrameLayout.LayoutParams) ballView.getLayoutParams();
            ballLayoutParams.rightMargin = 0;
            ballLayoutParams.leftMargin = 0;
            floatContainer.setLayoutParams(ballLayoutParams);

        }
        snapToEdge();
        System.out.println("-------mFloatHideIv-------GONE");
        if (hideContainer.getVisibility() != View.GONE) {
            hideContainer.setVisibility(View.GONE);
        }
        updateLabelLayout(isLeftSide, hasClicked);
        if (!activity.isFinishing())  {
            try {
                windowManager.updateViewLayout(hideContainer, hideParams);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        handler.removeMessages(hideMessageId);
        handler.sendMessageDelayed(handler.obtainMessage(hideMessageId), 3000);
    }



    /**
     * Reads the real metrics of the current activity's display on each call, so the width includes
     * system-bar areas and follows rotation.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;

    }

    /**
     * Skips the load when the views are not built or the activity is finishing or destroyed, so no
     * request is tied to an activity that is going away. A failed load shows the bundled
     * float_ball drawable instead.
     */
    private void loadBallImage() {
        if (ballView == null || activity == null) return;
        System.out.println("pullOver--------------1----------loadFloatUrl");

        if (!TextUtils.isEmpty(GameConfig.floatUrl)) {
            System.out.println("pullOver--------------2----------loadFloatUrl");

            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            Glide.with(activity)
                    .load(GameConfig.floatUrl)
                    .into(new ImageViewTarget<Drawable>(ballView) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            showResource(resource, transition);
                        }

                        @Override
                        protected void setResource(Drawable resource) {
                            this.setDrawableResource(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            System.out.println("pullOver------------------------onLoadStarted");

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            System.out.println("pullOver------------------------onLoadFailed");

                            ballView.setImageResource(GetResUtils.getDrawableId(activity, "float_ball"));
                            ballView.setVisibility(android.view.View.VISIBLE);

                        }

                        // super.onResourceReady reaches setResource, whose handler is empty, so
                        // this method sets the drawable itself, places the labels and reveals the
                        // ball.
                        public void showResource(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            System.out.println("pullOver------------------------onResourceReady");

                            if (resource != null) {
                                ballView.setImageDrawable(resource);
                                updateLabelLayout(isLeftSide, hasClicked);
                                // The ball is created INVISIBLE and first shown once a drawable
                                // has arrived, here or in onLoadFailed.
                                ballView.setVisibility(android.view.View.VISIBLE);
                            }
                        }

                        // 图片在 showResource 中设置，这里不做处理
                        protected void setDrawableResource(Drawable resource) {
                        }
                    });
        }
    }
}
