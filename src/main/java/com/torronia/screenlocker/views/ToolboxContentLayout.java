/*
 * Builds the lock-screen toolbox panel. After inflation it binds the toggle buttons, brightness
 * bar and app grid, and routes taps to five system controllers (rotation, Wi-Fi, ringer mode,
 * brightness and flashlight). Every controller reports back through one shared
 * ToolboxControllerListener, which redraws the matching icon and flashes a short status text in
 * toastView. The app grid is filled from ToolboxAppDao, and its add tile opens the selector held
 * by ToolboxIndexManager, whose choices are written back to the DAO and reloaded into the adapter.
 * The owner brackets visibility with resumeControllers/pauseControllers and ends with
 * releaseControllers; the flashlight controller is never registered there, only detached on
 * release.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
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
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.cover.CoverController;
import com.torronia.screenlocker.cover.ToastManager;
import com.torronia.screenlocker.cover.toolbox.BrightnessController;
import com.torronia.screenlocker.cover.toolbox.FlashlightController;
import com.torronia.screenlocker.cover.toolbox.RotateController;
import com.torronia.screenlocker.cover.toolbox.ShockModeController;
import com.torronia.screenlocker.cover.toolbox.ToolboxControllerListener;
import com.torronia.screenlocker.cover.toolbox.WifiController;
import com.torronia.screenlocker.cover.toolbox.index.ToolboxIndexManager;
import com.torronia.screenlocker.cover.toolbox.index.listener.AppSelectListener;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.ui.adapter.ToolboxAppAdapter;
import com.torronia.screenlocker.utils.AnalyticsUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷工具栏内容区
 */

public class ToolboxContentLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Toggle icons, one per controller; assigned in initViews, so they are null until
     * onFinishInflate has run.
     */
    private ImageView wifiButton;
    private ImageView rotateButton;
    private ImageView autoLightButton;
    private ImageView modeButton;
    private ImageView flashlightButton;

    private ImageView settingButton;
    private SeekBar lightSeekBar;

    /**
     * The one listener instance handed to every controller, so each controller's change or error
     * callback lands in the same place and refreshes only its own icon.
     */
    private ToolboxControllerListener controllerListener;
    private RotateController rotateController;
    private BrightnessController brightnessController;
    private ShockModeController shockModeController;
    private WifiController wifiController;
    private FlashlightController flashlightController;
    /**
     * Last brightness read while auto mode was off; -1 means none has been read yet, and then
     * updateAutoLightIcon leaves the seek bar where it is.
     */
    private int lastBrightness = -1;

    private View bottomLayout;
    private View bottomLayoutUnused;
    private ImageView closeAppButton;
    private RecyclerView addAppRecycler;
    /**
     * Starts empty and is only the adapter's initial backing list; loadSelectedApps later replaces
     * the adapter's contents from the DAO.
     */
    private ArrayList<ToolBoxApp> selectedApps;
    private ToolboxAppAdapter appAdapter;

    private Context context;
    private ToolboxContentListener contentListener;

    /**
     * Inline status line reused by showToast for every toggle message.
     */
    private TextView toastView;

    public ToolboxContentLayout(Context context) {
        this(context, null);
    }

    /**
     * Controllers are created and given the listener here, but they are not registered for system
     * changes yet; that happens in initViews through resumeControllers, once the views the
     * callbacks update exist.
     */
    public ToolboxContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        rotateController = new RotateController(context);
        controllerListener = new ToolboxControllerListener() {

            @Override
            public void onRotateChanged() {
                updateRotateIcon(true);
            }

            @Override
            public void onWifiError() {
                // The message is chosen from the state after the failure: if Wi-Fi still reads
                // enabled, the failed attempt was to turn it off, so the close error is shown.
                if (wifiController.isWifiEnabled()) {
                    showToast(ToolboxContentLayout.this.context.getString(R.string
                            .toolbox_shortcut_close_error));
                } else {
                    showToast(ToolboxContentLayout.this.context.getString(R.string
                            .toolbox_shortcut_open_error));
                }
            }

            @Override
            public void onWifiChanged() {
                updateWifiIcon(true);
            }

            @Override
            public void onRingerModeChanged(int modeValue) {
                updateModeIcon(true, modeValue);
            }

            @Override
            public void onBrightnessChanged() {
                updateAutoLightIcon();
            }

            @Override
            public void onFlashlightChanged(boolean isOpen) {
                updateFlashlightIcon(true, isOpen);
            }

            @Override
            public void onFlashlightError() {
                // Same rule as for Wi-Fi: a flashlight still on means closing failed.
                if (flashlightController.isFlashlightOn()) {
                    showToast(ToolboxContentLayout.this.context.getString(R.string
                            .toolbox_shortcut_close_error));
                } else {
                    showToast(ToolboxContentLayout.this.context.getString(R.string
                            .toolbox_shortcut_open_error));
                }
            }
        };
        rotateController.setListener(controllerListener);

        wifiController = new WifiController(context);
        wifiController.setListener(controllerListener);

        shockModeController = new ShockModeController(context);
        shockModeController.setListener(controllerListener);

        brightnessController = new BrightnessController(context);
        brightnessController.setListener(controllerListener);

        flashlightController = new FlashlightController(context);
        flashlightController.setListener(controllerListener);
    }

    /**
     * @param showStatus 更新完图片是否显示提示
     * @param isOpen     true:changing to open, false:changing to close
     */
    private void updateFlashlightIcon(boolean showStatus, boolean isOpen) {
        // The icon follows the isOpen argument rather than querying the controller, so callers
        // must pass the state being switched to.
        Glide.with(getContext()).load(isOpen ? R.drawable.shoudian_selected : R.drawable.shoudian_normal)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(flashlightButton);
        if (showStatus) {
            showToast(isOpen ? context.getString(R.string.toolbox_shortcut_flash_on) : context
                    .getString(R.string.toolbox_shortcut_flash_off));
        }
    }

    // 0:SILENT; 1:VIBRATE; 2:NORMAL;
    private void updateModeIcon(boolean showStatus, int modeValue) {
        // Any value other than 0, 1 or 2 leaves the icon and toast untouched.
        switch (modeValue) {
            case 0:
                Glide.with(getContext()).load(R.drawable.jingyin_kai).diskCacheStrategy(DiskCacheStrategy
                        .ALL).into(modeButton);
                if (showStatus) {
                    showToast(context.getString(R.string.toolbox_shortcut_mode_slient));
                }
                return;
            case 1:
                Glide.with(getContext()).load(R.drawable.zhendong_kai).diskCacheStrategy(DiskCacheStrategy
                        .ALL).into(modeButton);
                if (showStatus) {
                    showToast(context.getString(R.string.toolbox_shortcut_mode_shake));
                }
                return;
            case 2:
                Glide.with(getContext()).load(R.drawable.shengyin_kai).diskCacheStrategy(DiskCacheStrategy
                        .ALL).into(modeButton);
                if (showStatus) {
                    showToast(context.getString(R.string.toolbox_shortcut_mode_normal));
                }
                return;
            default:
                return;
        }
    }

    private void updateAutoLightIcon() {
        // The icon reflects auto mode, but the seek bar always shows a manual level: in manual
        // mode the current brightness is stored first, in auto mode the last stored value is
        // reused. For example, after reading 120 in manual mode and switching to auto, the bar
        // stays at 120.
        boolean isAuto = brightnessController.isAutoBrightness(context);
        Glide.with(getContext()).load(isAuto ? R.drawable.zdld_s_kai_selected : R.drawable.zdld_s_kai_normal)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(autoLightButton);
        if (!brightnessController.isAutoBrightness(context)) {
            lastBrightness = brightnessController.getBrightness(context);
            LogUtils.debug("get not auto mode light brightValue=" + lastBrightness);
        }
        // setProgress here does not write brightness back, because the seek listener only acts on
        // user changes.
        if (lastBrightness != -1) {
            lightSeekBar.setProgress(lastBrightness);
        }
    }

    private void updateWifiIcon(boolean showStatus) {
        boolean isWifiOpen = wifiController.isWifiEnabled();
        Glide.with(getContext()).load(isWifiOpen ? R.drawable.wifi_selected : R.drawable.wifi_normal)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(wifiButton);
        if (showStatus) {
            showToast(isWifiOpen ? context.getString(R.string.toolbox_shortcut_wifi_on) : context
                    .getString(R.string.toolbox_shortcut_wifi_off));
        }
    }

    @Override
    protected void onFinishInflate() {
        // Order matters: initViews binds views and registers controllers, initRecycler creates the
        // recycler reference and list that initAdapter needs, and loadSelectedApps needs the
        // adapter.
        super.onFinishInflate();
        initViews();
        initRecycler();
        initAdapter();
        loadSelectedApps();
    }

    /**
     * Does nothing when the panel is not hosted directly in a ToolboxDragLayout.
     */
    public void dismissDragLayout() {
        if (getParent() instanceof ToolboxDragLayout) {
            ((ToolboxDragLayout) getParent()).dismiss();
        }
    }

    /**
     * Passes false to every update that can toast, so the first paint shows no status messages.
     */
    private void initState() {
        updateRotateIcon(false);
        updateWifiIcon(false);
        updateAutoLightIcon();
        updateModeIcon(false, shockModeController.getRingerMode());
        updateFlashlightIcon(false, flashlightController.isFlashlightOn());
    }

    private void initRecycler() {
        addAppRecycler = (RecyclerView) findViewById(R.id.toolbox_rv_add_app);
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

        // Brightness bar: user drags write the system brightness live; touch start also leaves
        // auto mode.
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AnalyticsUtils.logEvent(context, "MP_Tools", "select", "lightbar");
                // dragging the bar switches auto brightness off
                if (brightnessController.isAutoBrightness(context)) {
                    // Goes through onClick rather than calling the controller directly, so the
                    // auto-light toast and analytics event fire as for a real tap.
                    autoLightButton.performClick();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Programmatic progress changes arrive with fromUser false and are ignored,
                    // which keeps updateAutoLightIcon from writing the value it just read.
                    brightnessController.setBrightness(context, progress);
                }
            }
        });
        // Progress runs 0 to 255 and is passed unchanged to setBrightness.
        lightSeekBar.setMax(255);

        // Controllers are registered before the first state paint, so initState reads live values
        // and later changes keep the icons current.
        resumeControllers();
        initState();
    }

    /**
     * Each call posts its own hide 800 ms later.
     */
    private void showToast(String status) {
        toastView.setText(status);
        toastView.setVisibility(VISIBLE);
        toastView.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastView.setVisibility(INVISIBLE);
            }
        }, 800);
    }

    @Override
    public void onClick(View v) {
        // Only the auto-light case shows its toast here; Wi-Fi, rotate, mode and flashlight rely
        // on controller callbacks for both icon and message.
        switch (v.getId()) {
            case R.id.bt_toolbox_wifi:
                wifiController.toggle(context);
                AnalyticsUtils.logEvent(context, "MP_Tools", "select", "WIFI");
                break;
            case R.id.bt_toolbox_rotate:
                rotateController.toggle(context);
                AnalyticsUtils.logEvent(context, "MP_Tools", "select", "Rotate");
                break;
            case R.id.bt_toolbox_autolight:
                brightnessController.toggleAutoBrightness(context);
                showToast(brightnessController.isAutoBrightness(context) ? context.getString(R.string
                        .toolbox_shortcut_autolight_on) : context.getString(R.string
                        .toolbox_shortcut_autolight_off));
                AnalyticsUtils.logEvent(context, "MP_Tools", "select", "light");
                break;
            case R.id.bt_toolbox_mode:
                shockModeController.switchMode(context);
                AnalyticsUtils.logEvent(context, "MP_Tools", "select", "Shock");
                break;
            case R.id.bt_toolbox_flashlight:
                flashlightController.toggle();
                AnalyticsUtils.logEvent(context, "MP_Tools", "select", "flashlight");
                break;
            case R.id.iv_toolbox_setting:
                // The launching flag is set before the adapter opens this app's own package, then
                // the drag layout is closed.
                CoverController.getInstance().setLaunchingApp(true);
                // appAdapter is built in onFinishInflate, so it can still be null here if the
                // panel was never inflated from XML.
                if (appAdapter != null) {
                    appAdapter.openApp(getContext(), getContext().getPackageName());
                }
                dismissDragLayout();
                AnalyticsUtils.logEvent(context, "MP_Tools", "select", "set");
                break;
            case R.id.toolbox_content_iv_close_app:
                hideAppSelector();
                break;
        }
    }

    /**
     * Rotation state is shown through the view's selected state rather than a loaded image, and
     * the toast then reads that state back.
     */
    private void updateRotateIcon(boolean showStatus) {
        // 1 means auto-rotate is on
        if (rotateController.getRotateMode(context) == 1) {
            rotateButton.setSelected(true);
        } else {
            rotateButton.setSelected(false);
        }
        if (showStatus) {
            showToast(rotateButton.isSelected() ? context.getString(R.string
                    .toolbox_shortcut_rotate_on) : context.getString(R.string
                    .toolbox_shortcut_rotate_off));
        }
    }

    /**
     * Waits for a layout pass so the measured heights are real, sums the recycler and bottom bar
     * heights and hands the total to ToolboxIndexManager. The listener removes itself after one
     * pass, so each call measures once.
     */
    public void setBottomHeight() {
        addAppRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = addAppRecycler.getMeasuredHeight() + bottomLayout.getMeasuredHeight();
                applyBottomHeight(height);
                addAppRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void applyBottomHeight(int height) {
        ToolboxIndexManager.getInstance(getContext()).setBottomHeight(height);
    }

    /**
     * A 5-column grid whose auto-measure is turned off, so the custom onMeasure of
     * ToolboxGridLayoutManager fixes its height.
     */
    private void initAdapter() {
        appAdapter = new ToolboxAppAdapter(context, selectedApps, R.layout.item_toolbox_app_info
                , new ToolboxAppAdapter.AdapterListener() {
            @Override
            public void onAddAppClick() {
                showAppSelector();
            }

            @Override
            public void onAppOpened() {
                dismissDragLayout();
            }
        });
        GridLayoutManager manager = new ToolboxGridLayoutManager(context, 5);
        manager.setAutoMeasureEnabled(false);
        addAppRecycler.setLayoutManager(manager);
        addAppRecycler.setAdapter(appAdapter);
        setBottomHeight();
    }

    /**
     * Swaps the settings button for the close button and opens the shared app list.
     */
    private void showAppSelector() {
        if (contentListener != null) {
            contentListener.onAppSelectorShown();
        }
        settingButton.setVisibility(GONE);
        closeAppButton.setVisibility(VISIBLE);
        // Each toggle in the selector saves or deletes that app in the DAO and then reloads the
        // full stored list into the adapter, so the grid always mirrors what is stored.
        ToolboxIndexManager.getInstance(getContext()).showAppList(new AppSelectListener() {
            @Override
            public void onAppSelectChanged(ToolBoxApp selectApp) {
                if (selectApp.isSelectApp()) {
                    ToolboxAppDao.getIns().saveSelectAppBean(selectApp);
                } else {
                    ToolboxAppDao.getIns().deleteAppBean(selectApp.getPackageName());
                }
                appAdapter.refreshApps(ToolboxAppDao.getIns().getAllSelectAppBeanList());
            }

            @Override
            public void onSelectLimitReached() {
                // Shows the toolbox_max_select_five string through the global ToastManager rather
                // than the inline toastView.
                ToastManager.getInstance().show(R.string.toolbox_max_select_five);
            }
        });
    }

    /**
     * Reverses showAppSelector: it notifies the owner, leaves the adapter's select mode, restores
     * the settings button and hides the shared list. It is also reached from the close button.
     */
    public void hideAppSelector() {
        if (contentListener != null) {
            contentListener.onAppSelectorHidden();
        }
        appAdapter.exitSelectMode();
        closeAppButton.setVisibility(GONE);
        settingButton.setVisibility(VISIBLE);
        ToolboxIndexManager.getInstance(getContext()).hideAppList();
    }

    /**
     * Replaces the grid contents with the DAO's stored selection.
     */
    public void loadSelectedApps() {
        List<ToolBoxApp> selectAppList = ToolboxAppDao.getIns().getAllSelectAppBeanList();
        appAdapter.setApps(selectAppList);
    }

    public View getView() {
        return bottomLayoutUnused;
    }

    /**
     * Lets the owner react when the app selector opens or closes.
     */
    public interface ToolboxContentListener {
        void onAppSelectorHidden();

        void onAppSelectorShown();
    }

    /**
     * Registers rotation, Wi-Fi, ringer and brightness controllers so their system changes reach
     * controllerListener; the flashlight controller is not registered here.
     */
    public void resumeControllers() {
        rotateController.register(context);
        wifiController.register(context);
        shockModeController.register(context);
        brightnessController.register(context);
    }

    /**
     * Counterpart of resumeControllers, unregistering the same four controllers.
     */
    public void pauseControllers() {
        rotateController.unregister(context);
        wifiController.unregister(context);
        shockModeController.unregister(context);
        brightnessController.unregister(context);
    }

    /**
     * Unregisters, then detaches the listener from all five controllers so no callback reaches
     * this view afterwards; resumeControllers after this would register controllers with no
     * listener.
     */
    public void releaseControllers() {
        pauseControllers();
        rotateController.setListener(null);
        shockModeController.setListener(null);
        wifiController.setListener(null);
        brightnessController.setListener(null);
        flashlightController.setListener(null);
        controllerListener = null;
    }

    public void setIToolboxContentListener(ToolboxContentListener listener) {
        contentListener = listener;
    }

    /**
     * Fixes the grid height to one toolbox_app_size, so only a single row is measured.
     */
    class ToolboxGridLayoutManager extends GridLayoutManager {
        public ToolboxGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // Width comes from the parent's spec; if measuring throws, the screen width is used
            // with the same fixed height.
            try {
                setMeasuredDimension(MeasureSpec.getSize(widthSpec), getResources().getDimensionPixelSize(R.dimen
                        .toolbox_app_size));
            } catch (Exception e) {
                setMeasuredDimension(ScreenUtils.getScreenWidth(getContext()), getResources().getDimensionPixelSize(R.dimen
                        .toolbox_app_size));
                e.printStackTrace();
            }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Exceptions from a layout pass are printed and swallowed instead of propagating to
            // the caller.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
