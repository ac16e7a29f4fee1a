package com.torronia.screenlocker.ui.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventMsg;
import com.torronia.screenlocker.monitor.CameraMonitor;
import com.torronia.screenlocker.monitor.base.MonitorManager;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.ui.cover.util.TopAppQuery;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.DimenUtils;
import com.torronia.screenlocker.utils.Utils;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CameraControl {

    private ViewGroup container = null;
    private View indicator = null;
    private int screenHeight;
    private int touchSlop = DimenUtils.dpToPx(10f);
    private boolean settled = false;
    private boolean animating = false;

    @SuppressLint("ClickableViewAccessibility")
    public CameraControl(View touchTarget, View indicator, ViewGroup container) {
        this.container = container;
        this.indicator = indicator;
        screenHeight = touchTarget.getResources().getDisplayMetrics().heightPixels;
        // Always returns true, so this target consumes every touch sequence, and the parent is
        // told not to intercept while the finger is down.
        touchTarget.setOnTouchListener(new View.OnTouchListener() {

            private float lastY;     //上一次Y坐标
            private int state;        //移动方向，上移为1， 下移为-1
            private boolean isClick;  //判断Down-Up是否合法
            private float downY;      //Down时候的Y坐标
            private float velocity;   //速度比
            private long startTime;   //滑动开始时间
            private boolean isUpdated;
            private float lastMotionY;

            //CHECKSTYLE:OFF
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getRawY();
                        downY = event.getRawY();
                        lastMotionY = event.getRawY();
                        CameraControl.this.indicator.setVisibility(View.VISIBLE);
                        moveTo(0);
                        isClick = true;
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        isUpdated = false;
                        state = 0;
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isClick) {
                            if (Math.abs(event.getRawY() - downY) > touchSlop) {
                                // A drag that starts during a running spring-back takes over from
                                // it; once settled, the current translation is subtracted from
                                // lastY so the drag continues from where the container is.
                                if (animating && !settled) {
                                    animating = false;
                                } else if (settled) {
                                    lastY -= CameraControl.this.container.getTranslationY();
                                }
                                isUpdated = true;
                                // Negative means upward. The container moves only after passing a
                                // fifteenth of its height, e.g. more than 40 px up for a 600 px
                                // container.
                                int distance = (int) (event.getRawY() - lastY);
                                if (distance < -(CameraControl.this.container.getHeight() / 15)) {
                                    moveTo(distance);
                                }
                                // Only the last move direction counts, so a swipe that ends moving
                                // down is never launched.
                                if (event.getRawY() < lastMotionY) {
                                    state = 1;
                                } else if (event.getRawY() > lastMotionY) {
                                    state = -1;
                                }
                                lastMotionY = event.getRawY();
                            } else {
                                // Below the slop, downY is reset to lastY, which is the down
                                // position unless a settled drag shifted it.
                                downY = lastY;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (v.getParent() != null) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        if (isClick) {
                            if (isUpdated) {
                                int direction = (int) (event.getRawY() - lastY);
                                long time = System.currentTimeMillis() - startTime;
                                velocity = Math.abs(direction) / (float) time;
                                // Scales the remaining distance below the finger by the time spent
                                // so far, e.g. finger at 800 of a 1600 px screen after 300 ms
                                // gives 300 ms; clamped to 200–600 ms.
                                long animDuration = (long) (event.getRawY() == 0 ? 100 : (screenHeight - event.getRawY()) * time / (float) event.getRawY());
                                if (animDuration < 200) {
                                    animDuration = 200;
                                }
                                if (animDuration > 600) {
                                    animDuration = 600;
                                }
                                // Launches after a long upward swipe, at least a fifth of the
                                // screen, or a quick flick: a tenth of the container, faster than
                                // 1.5 px/ms, under 300 ms.
                                if (Math.abs(direction) >= screenHeight / 5
                                        && state == 1) {
                                    animateOutAndLaunch(animDuration);
                                } else if (Math.abs(direction) >= CameraControl.this.container.getHeight() / 10
                                        && velocity > 1.5F
                                        && time < 300
                                        && state == 1) {
                                    animateOutAndLaunch(animDuration);
                                } else {
                                    animateBackToStart();
                                }
                            } else if (animating) {
                                animateBack(false);
                            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                v.performClick();
                            }
                        }
                        isClick = false;
                        break;
                    default:
                        break;
                }
                return true;
            }

            private void animateBackToStart() {
                ViewPropertyAnimator animator = CameraControl.this.container.animate();
                // Half the current offset in ms, at least 200; e.g. a 700 px offset gives 350 ms.
                long duration = Math.max((long) Math.abs(CameraControl.this.container.getY()) / 2, 200);
                animator.translationY(0)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(duration)
                        .start();
                // The listener is set after start, so it is attached to the animator that was just
                // started.
                animator.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        CameraControl.this.indicator.setAlpha(1f);
                        CameraControl.this.indicator.setVisibility(View.GONE);
                    }
                });
            }

            private void moveTo(int distance) {
                CameraControl.this.container.setY(distance > 0 ? 0 : distance);
            }
            //CHECKSTYLE:ON
        });
        touchTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateBack(true);
            }
        });
        indicator.setVisibility(View.GONE);
    }

    /**
     * Uses the resolved camera package if it is installed; otherwise builds a generic camera
     * intent. The flags start it in a fresh task from outside an activity.
     */
    private static boolean launchCamera(Context context) {
        String cameraPkg = getCameraPackage(context);
        Intent intent;
        if (Utils.isAppInstalled(cameraPkg)) {
            intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            // This package is launched by explicit class name instead of by package.
            if (cameraPkg.contains("com.rongcai.show")) {
                intent.setClassName("com.rongcai.show", "com.arcsoft.camera365.ArcCamera");
            } else {
                intent.setPackage(cameraPkg);
            }
        } else {
            intent = buildCameraIntent(context);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        return Utils.startActivitySafely(context, intent);
    }

    private static Intent buildCameraIntent(Context context) {
        Intent intent;
        // On these MIUI versions the plain camera intent gets an extra asking to show over the
        // lock screen.
        if (DeviceUtils.isMiuiV5To7()) {
            intent = cameraIntent(false, context);
            intent.putExtra("ShowCameraWhenLocked", true);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int cnt = countCameraActivities(context);
                // One secure camera gets the secure intent; more than one, or none, is routed
                // through the other intent builders.
                if (cnt == 1) {
                    intent = secureCameraIntent(context);
                } else if (cnt > 1) {
                    intent = cameraIntent(true, context);
                } else {
                    intent = cameraIntent(false, context);
                }
            } else {
                intent = cameraIntent(false, context);
            }
        }
        return intent;
    }

    public static boolean isOwnCameraPackage(String pkgName) {
        return TextUtils.equals(pkgName, "applocker_screen_camera");
    }

    private static int countCameraActivities(Context context) {
        List<ResolveInfo> list =
                PackageUtil.queryActivitiesDefault(
                        context,
                        new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE));
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    private static Intent secureCameraIntent(Context context) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        if (context == null) {
            return intent;
        }
        List<ResolveInfo> list = PackageUtil.queryActivitiesDefault(context, intent);
        if (list != null && list.size() > 0) {
            // With several matches, the first non-excluded package wins; if all are excluded no
            // package is set and the system picks.
            if (list.size() > 1) {
                for (ResolveInfo info : list) {
                    String p = info.activityInfo.packageName;
                    if (!TextUtils.isEmpty(p) && !isExcludedCameraApp(p)) {
                        intent.setPackage(info.activityInfo.packageName);
                        break;
                    }
                }
            } else {
                intent.setPackage(list.get(0).activityInfo.packageName);
            }
        }
        return intent;
    }

    private static Intent cameraIntent(boolean needChooser, Context context) {
        if (needChooser) {
            return secureCameraIntent(context);
        } else {
            Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            if (context == null) {
                return intent;
            }
            // Tries the default handler first and keeps it only if it still resolves and is not
            // excluded; the package is then cleared before listing all handlers.
            ResolveInfo resolveDefault =
                    PackageUtil.resolveActivity2(context, intent,
                            32);
            if (resolveDefault != null) {
                String p = resolveDefault.activityInfo.packageName;
                intent.setPackage(p);
                if (Utils.isIntentAvailable(context, intent) && !isExcludedCameraApp(p)) {
                    return intent;
                }
            }
            intent.setPackage(null);
            List<ResolveInfo> list =
                    PackageUtil.queryActivitiesDefault(context, intent);
            if (list != null && list.size() > 0) {
                if (list.size() > 1) {
                    for (ResolveInfo info : list) {
                        String p = info.activityInfo.packageName;
                        if (!TextUtils.isEmpty(p) && !isExcludedCameraApp(p)) {
                            intent.setPackage(p);
                            break;
                        }
                    }
                } else {
                    intent.setPackage(list.get(0).activityInfo.packageName);
                }
            }
            return intent;
        }
    }

    /**
     * Snapchat, any package containing "gallery", and the card reader are never chosen as the
     * camera.
     */
    private static boolean isExcludedCameraApp(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            if (TextUtils.equals(pkg, "com.snapchat.android")
                || pkg.toLowerCase().contains("gallery")
                    || pkg.toLowerCase().equals("com.intsig.bizcardreader")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order: stored choice, then default capture handler, then whatever buildCameraIntent pins;
     * the result may still be null.
     */
    public static String getCameraPackage(Context context) {
        String pkg = LockerConfig.getCameraPkgName();
        if (TextUtils.isEmpty(pkg) || !Utils.isAppInstalled(pkg)) {
            pkg = findCameraPackage(context);
        }
        if (TextUtils.isEmpty(pkg) || !Utils.isAppInstalled(pkg)) {
            Intent intent = buildCameraIntent(context);
            pkg = (intent != null ? intent.getPackage() : null);
        }
        return pkg;
    }

    private static String findCameraPackage(Context context) {
        ResolveInfo resolve = PackageUtil.resolveActivity2(
                context,
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                0);
        if (resolve == null) {
            resolve = PackageUtil.resolveActivity2(
                    context,
                    new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA),
                    0);
        }
        if (resolve == null) {
            return null;
        }
        String pkg = resolve.activityInfo.packageName;
        // "android" is the system resolver, which means no single default exists.
        if (TextUtils.equals(pkg, "android")) {
            return null;
        } else {
            return pkg;
        }
    }

    private void animateBack(boolean spring) {
        container.clearAnimation();
        long duration;
        BaseInterpolator interpolator;
        if (spring) {
            duration = 500;
            interpolator = new BounceInterpolator();
        } else {
            duration = 250;
            interpolator = new LinearInterpolator();
        }
        ViewPropertyAnimator animator = container.animate();
        animator.translationY(0)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        indicator.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        indicator.setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        onAnimationEnd(animation);
                    }
                });
    }

    /**
     * The animator is cancelled and given the launch listener before the new translation is set,
     * so the launch runs when this fly-out ends.
     */
    private void animateOutAndLaunch(long animDuration) {
        CameraManager.close();
        ViewPropertyAnimator animator = container.animate();
        animator.cancel();
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On failure the cover is put back so the lock screen is usable again.
                boolean success = launchCamera(PGApp.getInstance());
                EventMsg msg = new EventMsg(9);
                msg.data = success;
                EventDispatcher.getInstance().dispatch(msg);
                if (success) {
                    scheduleTopAppCheck();
                    registerCameraMonitor();
                } else {
                    reset();
                }
            }
        });
        animator.translationY(-container.getHeight())
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(animDuration);
    }

    private void registerCameraMonitor() {
        String cameraPkg = getCameraPackage(PGApp.getContext());
        if (cameraPkg == null) {
            return;
        }
        CameraMonitor.getInstance().setComponent(
                new ComponentName(cameraPkg, ""));
        MonitorManager.getInstance().addMonitor(CameraMonitor.getInstance());
    }

    private void scheduleTopAppCheck() {
        // After 3.5 s, if the cover is still pulled up and the top app no longer needs unlocking,
        // the monitor is dropped and the cover reset on the main thread.
        BackgroundThread.postDelayed(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                if (container.getY() < 0) {
                    ComponentName component = TopAppQuery.queryTopComponent(PGApp.getContext());

                    if (component == null) {
                        return;
                    }
                    if (!CameraMonitor.getInstance().needsUnlock(component)) {
                        MonitorManager.getInstance().removeMonitor(CameraMonitor.getInstance());
                        PGApp.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                reset();
                            }
                        });
                    }
                }
            }
        }, 3500);
    }

    public void reset() {

        if (container != null) {
            container.setY(0);
            container.invalidate();
            container.clearAnimation();
        }
        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Resets only when the container is above its resting position.
     */
    public void resetIfMoved() {
        if (container != null && container.getY() < 0) {
            reset();
        }
    }

}
