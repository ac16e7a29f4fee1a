/*
 * Builds the toolbox panel's two views: a grid of system toggles with a brightness slider, and an
 * app-shortcut grid that can open a picker for choosing apps. Each toggle object reports changes
 * through one shared ToolboxListener, whose callbacks redraw the matching button with Glide and
 * may flash a short message in a text view inside this layout. onFinishInflate looks up the views,
 * starts the toggles listening, reads their current states and then builds the app grid. The
 * picker is shown and hidden through AppClassifyManager, and its selections are saved to
 * ToolboxAppDao and read back into the adapter. release pauses the toggles, drops their listeners
 * and clears the Glide loads on the icon views.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.ui.adapter.ToolBoxAdapter;
import com.torronia.screenlocker.ui.cover.CoverToast;
import com.torronia.screenlocker.ui.cover.toolbox.BrightnessToggle;
import com.torronia.screenlocker.ui.cover.toolbox.FlashlightToggle;
import com.torronia.screenlocker.ui.cover.toolbox.RingerModeToggle;
import com.torronia.screenlocker.ui.cover.toolbox.RotationToggle;
import com.torronia.screenlocker.ui.cover.toolbox.ToolboxListener;
import com.torronia.screenlocker.ui.cover.toolbox.WifiToggle;
import com.torronia.screenlocker.ui.cover.toolbox.index.AppClassifyManager;
import com.torronia.screenlocker.ui.cover.toolbox.index.callback.AppClassifyListener;
import com.torronia.screenlocker.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 工具盒的2个界面，工具盒主界面，切换应用快速启动界面
 * 包含所有交互的逻辑代码
 */
public class ToolboxContentLayout extends LinearLayout implements View.OnClickListener {

    private ImageView wifiButton;
    private ImageView autoLightButton;
    private ImageView modeButton;
    private ImageView flashlightButton;
    private ImageView rotateButton;
    private ImageView closeAppButton;

    private RecyclerView appRecyclerView;
    private ToolBoxAdapter appAdapter;
    private ArrayList<ToolBoxApp> selectedApps;

    private TextView toastView;
    private Context context;

    private WifiToggle wifiController;
    private BrightnessToggle autoLightController;
    private RotationToggle rotationController;
    private RingerModeToggle modeController;
    private FlashlightToggle flashlightController;

    private SeekBar lightSeekBar;
    private ImageView settingButton;
    private ToolboxContentListener contentListener;
    private View bottomLayout;

    /**
     * Last manual brightness read from the system; -1 means none has been read yet, and in that
     * case the slider is not moved.
     */
    private int savedBrightness = -1;

    public ToolboxContentLayout(Context context) {
        this(context, null);
    }

    /**
     * Creates the five toggles and gives each the shared toolboxListener; field initializers run
     * before this body, so the listener passed in is already set. The flashlight toggle gets a
     * listener here but is not started by resumeControllers.
     */
    public ToolboxContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rotationController = new RotationToggle(context);
        rotationController.setListener(toolboxListener);

        wifiController = new WifiToggle(context);
        wifiController.setListener(toolboxListener);

        modeController = new RingerModeToggle(context);
        modeController.setListener(toolboxListener);

        autoLightController = new BrightnessToggle(context);
        autoLightController.setListener(toolboxListener);

        flashlightController = new FlashlightToggle(context);
        flashlightController.setListener(toolboxListener);
    }

    /**
     * 所有开关类型的回调
     */
    private ToolboxListener toolboxListener = new ToolboxListener() {
        @Override
        public void onBrightnessChanged() {
            updateAutoLightState();
        }

        @Override
        public void onRingerModeChanged(int mode) {
            updateModeState(true, mode);
        }

        @Override
        public void onRotationChanged() {
            updateRotateState(true);
        }

        @Override
        public void onWifiStateChanged() {
            updateWifiState(true);
        }

        @Override
        public void onWifiToggleFailed() {
            // If Wi-Fi still reads as enabled after a failed toggle, the failed attempt is taken
            // as a switch-off and the close error is shown; otherwise the open error is shown.
            if (wifiController.isWifiEnabled()) {
                showToast(context.getString(R.string.toolbox_shortcut_close_error));
            } else {
                showToast(context.getString(R.string.toolbox_shortcut_open_error));
            }
        }

        @Override
        public void onFlashChanged(boolean isOn) {
            updateFlashlightState(true, isOn);
        }

        @Override
        public void onFlashUnavailable() {
            // Same rule as for Wi-Fi: a flash that is still on means switching it off failed.
            if (flashlightController.isFlashOn()) {
                showToast(context.getString(R.string.toolbox_shortcut_close_error));
            } else {
                showToast(context.getString(R.string.toolbox_shortcut_open_error));
            }
        }
    };

    /**
     * Swaps the flashlight icon between the selected and normal drawables. showToast is false on
     * the quiet refresh in refreshAllStates and true when the change comes from the toggle
     * callback.
     */
    private void updateFlashlightState(boolean showToast, boolean isEnable) {
        Glide.with(getContext()).load(isEnable ? R.drawable.shoudian_selected : R.drawable.shoudian_normal).diskCacheStrategy(DiskCacheStrategy.RESULT).into(flashlightButton);
        if (showToast) {
            showToast(isEnable ? context.getString(R.string.toolbox_shortcut_flash_on) : context.getString(R.string.toolbox_shortcut_flash_off));
        }
    }

    /**
     * Picks the icon and message for the three AudioManager ringer modes. Any other value falls to
     * default and leaves the button's current icon unchanged.
     */
    private void updateModeState(boolean showToast, int mode) {
        int resId;
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                resId = R.drawable.jingyin_kai;
                Glide.with(getContext()).load(resId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(modeButton);
                if (showToast) {
                    showToast(context.getString(R.string.toolbox_shortcut_mode_slient));
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                resId = R.drawable.zhendong_kai;
                Glide.with(getContext()).load(resId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(modeButton);
                if (showToast) {
                    showToast(context.getString(R.string.toolbox_shortcut_mode_shake));
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                resId = R.drawable.shengyin_kai;
                Glide.with(getContext()).load(resId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(modeButton);
                if (showToast) {
                    showToast(context.getString(R.string.toolbox_shortcut_mode_normal));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the auto-brightness icon and syncs the slider. In manual mode the current system
     * brightness is read into savedBrightness. In auto mode the last manual value is kept.
     * Example: manual brightness 120, then auto is switched on, and the slider stays at 120. If
     * auto was on from the start, savedBrightness stays -1 and setProgress is skipped.
     */
    private void updateAutoLightState() {
        boolean isSelect = autoLightController.isAutoBrightness(context);
        int resId = isSelect ? R.drawable.zdld_s_kai_selected : R.drawable.zdld_s_kai_normal;
        Glide.with(getContext()).load(resId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(autoLightButton);
        if (!autoLightController.isAutoBrightness(context)) {
            savedBrightness = autoLightController.getBrightness(context);
        }

        if (savedBrightness != -1) {
            lightSeekBar.setProgress(savedBrightness);
        }
    }

    /**
     * Reads the Wi-Fi state fresh on each call rather than trusting the callback, so the icon and
     * message match what the toggle reports now.
     */
    private void updateWifiState(boolean showToast) {
        boolean isSelecte = wifiController.isWifiEnabled();
        int resId = isSelecte ? R.drawable.wifi_selected : R.drawable.wifi_normal;
        Glide.with(getContext()).load(resId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(wifiButton);
        if (showToast) {
            showToast(isSelecte ? context.getString(R.string.toolbox_shortcut_wifi_on) : context.getString(R.string.toolbox_shortcut_wifi_off));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initViews must run first because it finds the buttons that refreshAllStates draws into.
        // initAppList then finds the RecyclerView and creates the list that setupAppList needs, so
        // swapping these calls would leave them null.
        initViews();
        initAppList();
        setupAppList();
    }

    /**
     * Posts a ByteIntCommand on the default EventBus, and asks the parent to close only when the
     * direct parent is a ToolboxDragLayout. In any other parent, only the event is sent.
     */
    public void dismissToolbox() {
        EventBus.getDefault().post(new ByteIntCommand(8, (byte) 4));
        if (getParent() instanceof ToolboxDragLayout) {
            ((ToolboxDragLayout) getParent()).closeToolbox();
        }
    }

    /**
     * Redraws every toggle from the current system state without showing messages. It is called
     * once, after the toggles start listening.
     */
    private void refreshAllStates() {
        // Refresh button states
        updateRotateState(false);
        updateWifiState(false);
        updateAutoLightState();
        updateModeState(false, modeController.getRingerMode());
        updateFlashlightState(false, flashlightController.isFlashOn());
    }

    private void initAppList() {
        // The list starts empty; setupAppList fills the adapter from ToolboxAppDao.
        appRecyclerView = (RecyclerView) findViewById(R.id.toolbox_rv_add_app);
        selectedApps = new ArrayList<>();
    }

    private void initViews() {
        wifiButton = (ImageView) findViewById(R.id.bt_toolbox_wifi);
        rotateButton = (ImageView) findViewById(R.id.bt_toolbox_rotate);
        autoLightButton = (ImageView) findViewById(R.id.bt_toolbox_autolight);
        modeButton = (ImageView) findViewById(R.id.bt_toolbox_mode);
        flashlightButton = (ImageView) findViewById(R.id.bt_toolbox_flashlight);
        ImageView lightMinusButton = (ImageView) findViewById(R.id.bt_toolbox_light_minus);
        ImageView lightPlusButton = (ImageView) findViewById(R.id.bt_toolbox_light_plus);
        lightSeekBar = (SeekBar) findViewById(R.id.seekbar_toolbox_light);
        settingButton = (ImageView) findViewById(R.id.iv_toolbox_setting);
        closeAppButton = (ImageView) findViewById(R.id.toolbox_content_iv_close_app);
        bottomLayout = findViewById(R.id.toolbox_content_layout_bottom);
        toastView = (TextView) findViewById(R.id.tools_toast);

        wifiButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        autoLightButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        lightMinusButton.setOnClickListener(this);
        lightPlusButton.setOnClickListener(this);

        settingButton.setOnClickListener(this);
        closeAppButton.setOnClickListener(this);

        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the system brightness. The setProgress calls from
                // updateAutoLightState also trigger this callback, with fromUser false, so they
                // are ignored and the value just read is not written back.
                if (fromUser) {
                    autoLightController.setBrightness(context, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging while auto brightness is on first clicks the auto button. That goes
                // through onClick, switches auto off and shows the message, so the drag then works
                // on manual brightness.
                if (autoLightController.isAutoBrightness(context)) {
                    autoLightButton.performClick();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The slider runs from 0 to 255, and its progress is passed straight to setBrightness.
        lightSeekBar.setMax(255);

        // Listening starts before the states are read, so changes that arrive afterwards reach the
        // callbacks.
        resumeControllers();
        refreshAllStates();
    }

    /**
     * Shows the text in the view inside this layout and hides it again 800 ms later.
     */
    private void showToast(String toast) {
        toastView.setText(toast);
        toastView.setVisibility(View.VISIBLE);
        toastView.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastView.setVisibility(View.INVISIBLE);
            }
        }, 800);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_toolbox_wifi:
                wifiController.toggleWifi(context);
                break;
            case R.id.bt_toolbox_rotate:
                rotationController.toggleRotation(context);
                break;
            case R.id.bt_toolbox_autolight:
                // The message reads the mode after toggling, so it reports the new state.
                autoLightController.toggleAutoBrightness(context);
                showToast(autoLightController.isAutoBrightness(context) ? context.getString(R.string.toolbox_shortcut_autolight_on) : context.getString(R.string.toolbox_shortcut_autolight_off));
                break;
            case R.id.bt_toolbox_mode:
                modeController.toggleRingerMode(context);
                break;
            case R.id.bt_toolbox_flashlight:
                // The new flashlight state is not drawn here. It arrives later through
                // onFlashChanged or onFlashUnavailable.
                flashlightController.startListening();
                break;
            case R.id.iv_toolbox_setting:
                // The toolbox is dismissed first. Then this app's own package name is passed to
                // the adapter's onPackageSelected, but only if the adapter has been built.
                dismissToolbox();
                if (appAdapter != null) {
                    appAdapter.onPackageSelected(getContext(), getContext().getPackageName());
                }
                break;
            case R.id.toolbox_content_iv_close_app:// 隐藏选择应用
                hideAppPicker();
                break;
            default:
                break;
        }
    }

    private void updateRotateState(boolean showToast) {
        // A rotation setting of 1 selects the button, and any other value clears it. The message
        // then reads the selection just set.
        int mode = rotationController.getRotationSetting(context);

        if (mode == 1) {
            rotateButton.setSelected(true);
        } else {
            rotateButton.setSelected(false);
        }
        if (showToast) {
            showToast(rotateButton.isSelected() ? context.getString(R.string.toolbox_shortcut_rotate_on) : context.getString(R.string.toolbox_shortcut_rotate_off));
        }
    }

    /**
     * Waits for the next global layout so the measured heights are real. It then adds the heights
     * of the app grid and the bottom area and passes the total to AppClassifyManager. Example: a
     * 200 px grid plus a 120 px bottom area gives 320. The listener removes itself after the first
     * pass, and the older removal method is used below API 16, where removeOnGlobalLayoutListener
     * does not exist.
     */
    public void setBottomHeight() {
        // 根据应用列表的高度和底下区域的高度，计算当前界面的总高度
        appRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = appRecyclerView.getMeasuredHeight() + bottomLayout.getMeasuredHeight();
                setCurrentPage(height);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void setCurrentPage(int layoutType) {
        // layoutType表示当前ToolBox的主界面整个高度
        AppClassifyManager.getInstance(getContext()).setLayoutType(layoutType);
    }

    // 初始化应用列表
    private void setupAppList() {
        // Tapping the adapter's add slot opens the picker, and launching an app closes the
        // toolbox.
        appAdapter = new ToolBoxAdapter(context, selectedApps, R.layout.item_toolbox_app_info,
                new ToolBoxAdapter.ToolBoxListener() {
                    @Override
                    public void onAddRequested() {
                        showAppPicker();
                    }

                    @Override
                    public void onAppLaunched() {
                        dismissToolbox();
                    }
                });
        // Five columns. Auto-measure is turned off so that RecyclerView calls the custom onMeasure
        // below, which fixes the grid's height.
        GridLayoutManager gridLayoutManager = new ToolboxGridLayoutManager(context, 5);
        gridLayoutManager.setAutoMeasureEnabled(false);
        appRecyclerView.setLayoutManager(gridLayoutManager);
        appRecyclerView.setAdapter(appAdapter);
        // The height listener is registered before the apps are loaded, so it measures the first
        // layout after the grid is filled.
        setBottomHeight();

        appAdapter.setApps(ToolboxAppDao.getIns().getAllSelectAppBeanList());
    }

    // 显示选择应用界面
    private void showAppPicker() {
        if (contentListener != null) {
            contentListener.onAppPickerShown();
        }
        // While the picker is open, the settings button is swapped for the close button;
        // hideAppPicker swaps them back.
        settingButton.setVisibility(GONE);
        closeAppButton.setVisibility(VISIBLE);
        // Each change in the picker is written to ToolboxAppDao at once. Selected apps are saved,
        // and deselected apps are deleted by package name. The grid is then reloaded from the DAO
        // rather than patched, so after each change it matches the stored data.
        AppClassifyManager.getInstance(getContext()).show(new AppClassifyListener() {
            @Override
            public void onAppSelectChanged(ToolBoxApp app) {
                if (app.isSelectApp()) {
                    ToolboxAppDao.getIns().saveSelectAppBean(app);
                } else {
                    ToolboxAppDao.getIns().deleteAppBean(app.getPackageName());
                }
                appAdapter.setItems(ToolboxAppDao.getIns().getAllSelectAppBeanList());
            }

            @Override
            public void onSelectLimitReached() {
                CoverToast.getInstance().showResource(R.string.toolbox_max_select_five);
            }

            // Opening an app from the picker closes the whole toolbox, just as a launch from the
            // grid does.
            @Override
            public void onAdAppOpened() {
                dismissToolbox();
            }
        });
    }

    // 隐藏选择应用界面
    public void hideAppPicker() {
        // Reverses showAppPicker: it notifies the listener, refreshes the adapter's add slot,
        // swaps the close button back to settings and hides the picker. It uses appAdapter without
        // a null check, so it relies on onFinishInflate having run.
        if (contentListener != null) {
            contentListener.onAppPickerHidden();
        }
        appAdapter.refreshAddButton();
        closeAppButton.setVisibility(GONE);
        settingButton.setVisibility(VISIBLE);
        AppClassifyManager.getInstance(getContext()).hide();
    }

    // 监听
    public void resumeControllers() {
        // Starts four of the five toggles. The flashlight toggle is started only when its button
        // is tapped.
        rotationController.startListening(context);
        wifiController.startListening(context);
        modeController.startListening(context);
        autoLightController.startListening(context);
    }

    // 暂停
    public void pauseControllers() {
        // Mirrors resumeControllers, covering the same four toggles.
        rotationController.stopListening(context);
        wifiController.stopListening(context);
        modeController.stopListening(context);
        autoLightController.stopListening(context);
    }

    public void release() {
        // Stops listening before dropping the listeners, then clears the shared listener field and
        // the Glide loads on each icon view. AppClassifyManager is fetched here with the
        // application context rather than the view's context.
        pauseControllers();
        rotationController.setListener(null);
        modeController.setListener(null);
        wifiController.setListener(null);
        autoLightController.setListener(null);
        flashlightController.setListener(null);
        toolboxListener = null;

        AppClassifyManager.getInstance(PGApp.getContext()).destroy();
        Glide.clear(wifiButton);
        Glide.clear(rotateButton);
        Glide.clear(autoLightButton);
        Glide.clear(modeButton);
        Glide.clear(flashlightButton);
        Glide.clear(settingButton);
        Glide.clear(closeAppButton);
    }

    /**
     * Reloads the grid from ToolboxAppDao if the adapter exists, and asks the picker to refresh as
     * well.
     */
    public void refreshAppList() {
        if (appAdapter != null) {
            appAdapter.setApps(ToolboxAppDao.getIns().getAllSelectAppBeanList());
        }
        AppClassifyManager.getInstance(getContext()).refresh();
    }

    public void setIToolboxContentListener(ToolboxContentListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Lets the owner react when the picker covers or uncovers the main panel.
     */
    public interface ToolboxContentListener {
        void onAppPickerShown();

        void onAppPickerHidden();
    }

    /**
     * Grid layout manager whose measured height is one app-row height no matter how many apps it
     * holds.
     */
    class ToolboxGridLayoutManager extends GridLayoutManager {

        public ToolboxGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            try {
                // The width follows the parent's spec, while the height is always one
                // toolbox_app_size, so extra rows add no height.
                int width = MeasureSpec.getSize(widthSpec);
                // 高度固定为toolbox_app_size，无论几个行，都是toolbox_app_size
                int height = getResources().getDimensionPixelSize(R.dimen.toolbox_app_size);
                setMeasuredDimension(width, height);
            } catch (Exception e) {
                // If measuring throws, the grid falls back to the full screen width with the same
                // fixed height.
                setMeasuredDimension(ScreenUtils.getScreenWidth(getContext()), getResources().getDimensionPixelSize(R.dimen.toolbox_app_size));
                e.printStackTrace();
            }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // Layout exceptions are caught and printed, so a failed layout pass does not
                // propagate out of RecyclerView.
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
