/*
 * Drives an upward swipe that launches a camera app from the lock screen. A touch listener on the
 * dismiss target drags the sliding view with the finger. On release it either slides the view off
 * the top and launches the camera, or animates it back; a tap without a drag goes to the click
 * listener, which bounces the view back. After a launch, an event carries the start result,
 * CameraMonitor is registered, and a delayed check restores the view if the camera is not in
 * front. The launchPending and fixedPosition fields are shared by the listener and the animations.
 */
package com.torronia.screenlocker.ui.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.monitor2.CameraMonitor;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.monitor.MonitorManager;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.cover.util.CoverComponentUtils;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.utils.DensityUtils;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.ScreenUtils;

import java.util.List;

/**
 * Controls the slide-up camera gesture overlay on the lock screen.
 */
public class CameraSwipeController {

    private ViewGroup slidingView = null;
    private View hintView = null;
    /**
     * Full display height in pixels, read once; it sets the launch distance and the slide-out time
     * estimate.
     */
    private int screenHeight;
    /**
     * Drag threshold of 10 dp in pixels; smaller moves from the touch-down point are ignored.
     */
    private int touchSlop = DensityUtils.dpToPx(10.0f);
    private boolean fixedPosition = false;
    private boolean launchPending = false;

    /**
     * @param dismissTarget   view that receives the swipe and tap gestures
     * @param cameraHint      hint view shown while dragging
     * @param swipeHandleView the view that slides with the gesture
     */
    public CameraSwipeController(final View dismissTarget, final View cameraHint, final ViewGroup swipeHandleView) {
        this.slidingView = swipeHandleView;
        this.hintView = cameraHint;
        screenHeight = dismissTarget.getResources().getDisplayMetrics().heightPixels;
        // The fields below belong to one gesture and are all reset on ACTION_DOWN.
        dismissTarget.setOnTouchListener(new View.OnTouchListener() {

            private float startY = 0;
            // 1 after the last counted move went up the screen, -1 after it went down, 0 until the
            // first move past the slop.
            private int direction = 0;
            private boolean dragging = false;
            private float lastY = 0;
            private long downTime = 0;
            private boolean moved = false;
            private float lastRawY = 0.0f;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        lastY = event.getRawY();
                        lastRawY = event.getRawY();
                        hintView.setVisibility(View.VISIBLE);
                        moveTo(0);
                        dragging = true;
                        // Stops the parent from taking over the vertical drag until the finger
                        // lifts.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        moved = false;
                        direction = 0;
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragging) {
                            // lastY stays at the touch-down Y, so the slop is measured from the
                            // start point: with a 30 px slop, a finger going from 1000 to 985 is
                            // ignored, while 960 counts as a move.
                            if (Math.abs(event.getRawY() - lastY) > touchSlop) {
                                if (launchPending && !fixedPosition) {
                                    launchPending = false;
                                } else if (fixedPosition) {
                                    // While the view is held in place, each counted move shifts
                                    // startY by the view's translation, so the offset continues
                                    // from where the view sits.
                                    startY = startY - slidingView.getTranslationY();
                                }
                                moved = true;
                                int offsetY = (int) (event.getRawY() - startY);
                                // The view follows only once the finger is more than a fifteenth
                                // of the view's height above startY: for a 1500 px view the limit
                                // is -100, so an 80 px drag leaves it put and a 150 px drag sets Y
                                // to -150.
                                if (offsetY < -(slidingView.getHeight() / 15)) {
                                    moveTo(offsetY);
                                }
                                // An unchanged Y keeps the previous direction.
                                if (event.getRawY() < lastRawY) {
                                    direction = 1;
                                } else if (event.getRawY() > lastRawY) {
                                    direction = -1;
                                }
                                lastRawY = event.getRawY();
                            } else {
                                lastY = startY;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (view.getParent() != null) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        if (dragging) {
                            if (moved) {
                                int finalY = (int) (event.getRawY() - startY);
                                long elapsed = System.currentTimeMillis() - downTime;
                                // Average speed in pixels per millisecond over the whole gesture.
                                float velocity = (float) Math.abs(finalY) / elapsed;
                                long remaining;
                                // Guards the division below; a release at the very top gets 100
                                // ms, which the clamp raises to 200.
                                if (event.getRawY() == 0) {
                                    remaining = 100;
                                } else {
                                    // Scales the elapsed time by (screen height - release Y) /
                                    // release Y: on a 1920 px screen, a release at Y 640 after 300
                                    // ms gives 1280 * 300 / 640 = 600 ms, and a release at 1280
                                    // gives 150, which is clamped to 200.
                                    remaining = (long) ((screenHeight - event.getRawY()) * elapsed / event.getRawY());
                                }
                                if (remaining < 200) {
                                    remaining = 200;
                                }
                                if (remaining > 600) {
                                    remaining = 600;
                                }
                                // A slow drag launches once it covers a fifth of the screen (384
                                // px on a 1920 px screen) and the last move was upward. The next
                                // branch accepts a short fling instead, for example 200 px in 100
                                // ms (2 px/ms) on a view up to 2000 px tall.
                                if (Math.abs(finalY) >= screenHeight / 5 && direction == 1) {
                                    slideOutAndLaunch(remaining);
                                } else if (Math.abs(finalY) >= slidingView.getHeight() / 10
                                        && velocity > 1.5f
                                        && elapsed < 300
                                        && direction == 1) {
                                    slideOutAndLaunch(remaining);
                                } else {
                                    settle();
                                }
                            } else if (launchPending) {
                                animateBack(false);
                            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                view.performClick();
                            }
                        }
                        dragging = false;
                        break;
                }
                // Every event is consumed; a tap without a drag is passed to the click listener
                // on ACTION_UP.
                return true;
            }

            private void settle() {
                ViewPropertyAnimator animator = slidingView.animate();
                // Half a millisecond per pixel of current offset, with a minimum of 200 ms: Y -600
                // gives 300 ms, and Y -200 gives 100, raised to 200.
                long duration = (long) Math.abs(slidingView.getY()) / 2;
                duration = Math.max(duration, 200);
                animator.translationY(0)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(duration).start();
                animator.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hintView.setAlpha(1);
                        hintView.setVisibility(View.GONE);
                    }
                });
            }

            // Clamps downward targets to 0 so the view never goes below its rest position; setY
            // places the view directly instead of adding to its offset.
            private void moveTo(int toY) {
                int translationY = toY;
                if (toY > 0) {
                    translationY = 0;
                }
                slidingView.setY(translationY);
            }
        });

        dismissTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateBack(true);
            }
        });

        // The hint starts hidden and appears only on ACTION_DOWN or during an animateBack run.
        cameraHint.setVisibility(View.GONE);
    }

    /**
     * Starts the still-image camera of the package from getCameraPackageName when that package is
     * installed, with one fixed package sent to an explicit activity; otherwise it uses the intent
     * from createCameraIntent. Returns whether the start succeeded.
     */
    private static boolean launchCamera(Context context) {
        String cameraPackage = getCameraPackageName(context);
        Intent cameraIntent;
        if (IntentUtils.isPackageInstalled(cameraPackage)) {
            cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            String arcSoftPackage = "com.rongcai.show";
            if (cameraPackage.contains(arcSoftPackage)) {
                cameraIntent.setClassName("com.rongcai.show", "com.arcsoft.camera365.ArcCamera");
            } else {
                cameraIntent.setPackage(cameraPackage);
            }
        } else {
            cameraIntent = createCameraIntent(context);
        }
        // NEW_TASK is required to start from a non-activity context such as the application
        // context passed in; with CLEAR_TASK, any existing task of the target is cleared first.
        cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        return IntentUtils.startActivitySafely(context, cameraIntent);
    }

    /**
     * On devices where ScreenUtils.isMiuiV5To7() holds, this returns the plain still-image intent
     * with an extra. On API 17 and later it returns the secure intent when any secure handler
     * exists; more than one handler also ends in createSecureCameraIntent, via buildCameraIntent.
     * In every other case it returns the plain intent.
     */
    private static Intent createCameraIntent(Context context) {
        Intent intent;
        if (ScreenUtils.isMiuiV5To7()) {
            intent = buildCameraIntent(false, context);
            intent.putExtra("ShowCameraWhenLocked", true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int secureCameraCount = countSecureCameras(context);
                if (secureCameraCount == 1) {
                    intent = createSecureCameraIntent(context);
                } else if (secureCameraCount > 1) {
                    intent = buildCameraIntent(true, context);
                } else {
                    intent = buildCameraIntent(false, context);
                }
            } else {
                intent = buildCameraIntent(false, context);
            }
        }
        return intent;
    }

    public static boolean isAppLockerCamera(String packageName) {
        // Exact match on a fixed marker string; null never matches.
        return TextUtils.equals(packageName, "applocker_screen_camera");
    }

    /**
     * Number of activities answering the secure still-image action; 0 when the query returns null
     * or nothing.
     */
    private static int countSecureCameras(Context context) {
        Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        List<ResolveInfo> resultList = PackageUtils.queryActivities(context, cameraIntent);
        if (resultList != null && resultList.size() > 0) {
            return resultList.size();
        }
        return 0;
    }

    /**
     * A single handler is pinned directly; with several, the first one with a non-empty package
     * that isExcludedCameraPackage accepts is pinned. If all are excluded, nothing answers, or
     * context is null, the intent is returned without a package.
     */
    private static Intent createSecureCameraIntent(Context context) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        if (context != null) {
            List<ResolveInfo> resultList = PackageUtils.queryActivities(context, intent);
            if (resultList != null && resultList.size() > 0) {
                if (resultList.size() > 1) {
                    for (ResolveInfo info : resultList) {
                        String packageName = info.activityInfo.packageName;
                        if (!TextUtils.isEmpty(packageName) && !isExcludedCameraPackage(packageName)) {
                            intent.setPackage(info.activityInfo.packageName);
                            break;
                        }
                    }
                } else {
                    intent.setPackage(resultList.get(0).activityInfo.packageName);
                }
            }
        }
        return intent;
    }

    /**
     * The secure case defers to createSecureCameraIntent. Otherwise the resolved default handler
     * is pinned when it still resolves and is not excluded; failing that, the same
     * first-acceptable scan as the secure path runs over all handlers.
     */
    private static Intent buildCameraIntent(boolean secure, Context context) {
        Intent intent;
        if (secure) {
            intent = createSecureCameraIntent(context);
        } else {
            intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            if (context != null) {
                ResolveInfo resolveInfo = PackageUtils.resolveActivity2(context, intent, 32);
                if (resolveInfo != null) {
                    String cameraPkg = resolveInfo.activityInfo.packageName;
                    intent.setPackage(cameraPkg);
                    if (IntentUtils.canResolveActivity(context, intent)
                            && !isExcludedCameraPackage(cameraPkg)) {
                        return intent;
                    }
                }
                // Clears the rejected package so the query below sees every handler, not only that
                // one.
                intent.setPackage(null);
                List<ResolveInfo> resultList = PackageUtils.queryActivities(context, intent);
                if (resultList != null && resultList.size() > 0) {
                    if (resultList.size() > 1) {
                        for (ResolveInfo info : resultList) {
                            String packageName = info.activityInfo.packageName;
                            if (!TextUtils.isEmpty(packageName) && !isExcludedCameraPackage(packageName)) {
                                intent.setPackage(packageName);
                                break;
                            }
                        }
                    } else {
                        intent.setPackage(resultList.get(0).activityInfo.packageName);
                    }
                }
            }
        }
        return intent;
    }

    private static boolean isExcludedCameraPackage(String packageName) {
        // Empty names are never excluded; two fixed package names are, and so is any name
        // containing "gallery" in any letter case.
        return !TextUtils.isEmpty(packageName) && (TextUtils.equals(packageName, "com.snapchat.android")
                || packageName.toLowerCase().contains("gallery")
                || packageName.toLowerCase().equals("com.intsig.bizcardreader"));
    }

    /**
     * Tries three sources in order, each only when the previous one gave nothing installed: the
     * stored preference, the default capture handler, then the package pinned by
     * createCameraIntent. The result can still be null.
     */
    public static String getCameraPackageName(Context context) {
        String cameraPackageName = LockerConfig.getCameraPkgName();
        if (TextUtils.isEmpty(cameraPackageName) || !IntentUtils.isPackageInstalled(cameraPackageName)) {
            cameraPackageName = findDefaultCameraPackage(context);
        }

        if (TextUtils.isEmpty(cameraPackageName) || !IntentUtils.isPackageInstalled(cameraPackageName)) {
            Intent cameraIntent = createCameraIntent(context);
            cameraPackageName = cameraIntent != null ? cameraIntent.getPackage() : null;
        }
        return cameraPackageName;
    }

    /**
     * Asks for the default handler of the capture action, then of the still-image action. The
     * package "android" is rejected, since resolution returns it when it would show a chooser
     * instead of a single app.
     */
    private static String findDefaultCameraPackage(Context context) {
        String cameraPackage = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo resolveInfo = PackageUtils.resolveActivity2(context, intent, 0);
        if (resolveInfo == null) {
            intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            resolveInfo = PackageUtils.resolveActivity2(context, intent, 0);
        }
        if (resolveInfo != null) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!TextUtils.equals(packageName, "android")) {
                cameraPackage = packageName;
            }
        }
        return cameraPackage;
    }

    /**
     * Returns the view to rest: a 500 ms bounce after a tap, 250 ms linear otherwise. The hint
     * shows during the run and hides at the end, when launchPending is also cleared; a cancel runs
     * the same end steps.
     */
    private void animateBack(final boolean withBounce) {
        slidingView.clearAnimation();

        BaseInterpolator interpolator;
        long duration;
        if (withBounce) {
            duration = 500;
            interpolator = new BounceInterpolator();
        } else {
            duration = 250;
            interpolator = new LinearInterpolator();
        }

        slidingView.animate()
                .translationY(0)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        hintView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hintView.setVisibility(View.GONE);
                        launchPending = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        onAnimationEnd(animation);
                    }
                });
    }

    /**
     * Slides the view up by its full height over the given time and launches only when the slide
     * ends; CameraManager.close() runs before the animation.
     */
    private void slideOutAndLaunch(final long duration) {
        CameraManager.close();
        ViewPropertyAnimator animator = slidingView.animate();
        // Cancels any running animation on the view before the listener is replaced.
        animator.cancel();
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dispatched event carries the launch result as its payload; a failed start
                // puts the view back at rest.
                boolean launched = launchCamera(PGApp.getInstance());
                Event event = new Event(9);
                event.payload = launched;
                EventDispatcher.getInstance().dispatch(event);
                if (launched) {
                    scheduleFallbackCheck();
                    registerCameraComponent();
                } else {
                    reset();
                }
            }
        });
        // ViewPropertyAnimator starts these settings by itself on the next frame, so no start()
        // call is needed.
        animator.translationY(-slidingView.getHeight())
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(duration);
    }

    /**
     * Points CameraMonitor at the camera package with an empty class name and adds it to
     * MonitorManager; nothing is registered when no package resolves.
     */
    private void registerCameraComponent() {
        String cameraPackage = getCameraPackageName(PGApp.getContext());
        if (TextUtils.isEmpty(cameraPackage)) {
            return;
        }
        CameraMonitor.getInstance().setComponent(new ComponentName(cameraPackage, ""));
        MonitorManager.getInstance().addMonitor(CameraMonitor.getInstance());
    }

    /**
     * After 3.5 s on the background thread, if the view is still moved up, compares the top
     * component with CameraMonitor's target. On a mismatch the monitor is removed, and the reset
     * is posted to the main handler because it touches views.
     */
    private void scheduleFallbackCheck() {
        BackgroundThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (slidingView.getY() < 0) {
                    ComponentName foreground = CoverComponentUtils.getTopComponent(PGApp.getContext());
                    boolean targetMatched = CameraMonitor.getInstance().matchesTarget(foreground);
                    if (!targetMatched) {
                        MonitorManager.getInstance().removeMonitor(CameraMonitor.getInstance());
                        PGApp.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                reset();
                            }
                        });
                    }
                }
            }
        }, 3500L);
    }

    /**
     * Snaps the view to rest without animation and hides the hint; each step is skipped when its
     * view is null.
     */
    public void reset() {
        if (slidingView != null) {
            slidingView.setY(0);
            slidingView.invalidate();
            slidingView.clearAnimation();
        }
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    public void resetIfMoved() {
        // Resets only when the view sits above its rest position.
        if (slidingView != null && slidingView.getY() < 0) {
            reset();
        }
    }

}
