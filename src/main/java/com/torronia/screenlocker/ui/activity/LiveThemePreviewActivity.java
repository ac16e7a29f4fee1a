/*
 * Shows a preview of a live wallpaper theme, playing its video on a TextureView over a thumbnail
 * and a blurred background image, and lets the user either get the theme's plugin package from the
 * Play Store or apply it. The theme comes from a serialized bean, from an id fetched through
 * ThemeHelper, or from plugin package extras. loadTheme then inflates the home layout and either
 * loads the plugin's assets or goes straight to display. showTheme loads the images, then checks a
 * local video by MD5 or downloads it; playback starts once both the file and the surface exist.
 * Applying runs off the main thread and reports back through handler, which saves the theme and
 * finishes.
 */
package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.theme.ThemeHelper;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.helper.PluginAssetLoader;
import com.torronia.screenlocker.helper.StoragePaths;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.ui.views.dialog.WarnDialog;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.PasswordHasher;
import com.torronia.screenlocker.utils.TextHelper;
import com.torronia.screenlocker.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.InputStream;

import okhttp3.Call;

public class LiveThemePreviewActivity extends Activity implements TextureView.SurfaceTextureListener, View.OnClickListener {
    /**
     * The theme being previewed; it stays null until readIntent or the themeId fetch sets it, and
     * a null theme at loadTheme ends the activity.
     */
    private ThemeBean theme;

    private TextureView videoView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Set once liveFilePath holds a checked or downloaded video, so a surface that becomes
     * available later can still start playback.
     */
    private boolean liveReady;

    /**
     * Set in readIntent; when either is true, finish opens the main screen, while bean launches
     * just return to the caller.
     */
    private boolean launchedFromThemeId = false;
    private boolean launchedFromPackage = false;

    private TextView themeNameText;
    private ImageView contentImage;
    private TextView applyPluginText;
    private TextView downloadPluginText;
    private ImageView backgroundImage;
    private ProgressBar loadingBar;
    private LinearLayout networkLayout;
    private View previewLayout;

    /**
     * Remote video URL, built as theme path plus mvRes; when it is empty no download happens and
     * the loading bar is simply hidden.
     */
    private String liveUrl;
    /**
     * Plugin storage paths for the bm and live video files; a bm file is preferred over the live
     * one whenever it exists.
     */
    private String bmPath;
    private String livePath;
    /**
     * Whichever of bmPath or livePath was chosen as the local video; its parent directory also
     * receives downloads.
     */
    private String localLivePath;
    /**
     * Path handed to MediaPlayer: either the verified local file or the downloaded one.
     */
    private String liveFilePath;

    private String blurPath;
    private String thumbPath;
    private String itemPath;
    /**
     * Blocks a second apply tap while a background apply is pending; every outcome clears it.
     */
    private boolean applying;
    /**
     * Set in onDestroy so that late display messages are dropped.
     */
    private boolean destroyed;

    /**
     * msgFail and msgDone report the apply result, while msgLoadLocal and msgPrepare start the
     * display.
     */
    private final int msgFail = -1;
    private final int msgDone = 0;
    private final int msgLoadLocal = 1;
    private final int msgPrepare = 2;

    /**
     * The handler is created on the main thread while the activity is constructed, so messages
     * posted from the apply runnable and the loader callbacks run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only display messages are dropped after destruction; an apply result is still
            // handled, so a finished apply still saves the theme.
            if (destroyed && (msg.what == msgLoadLocal || msg.what == msgPrepare)) {
                return;
            }
            switch (msg.what) {
                case msgDone:
                    applyTheme();
                    ToastUtils.showShortToastRes(R.string.abc_action_mode_done);
                    applying = false;
                    break;
                case msgLoadLocal:
                    showTheme();
                    break;
                case msgFail:
                    ToastUtils.showShortToastRes(R.string.set_theme_fail);
                    applying = false;
                    break;
                case msgPrepare:
                    // After the plugin assets load, the display switches to the plugin's stored
                    // blur, thumb and item files.
                    blurPath = StoragePaths.getPluginPath(theme.getId(), "blur");
                    thumbPath = StoragePaths.getPluginPath(theme.getId(), "thumb");
                    itemPath = StoragePaths.getPluginPath(theme.getId(), "item");

                    // Both the theme's path and its thumb path become the blur file's directory
                    // plus a trailing slash.
                    String path = FileUtils.getParentPath(blurPath);
                    theme.setPath(path + "/");
                    theme.setThumbPath(path + "/");

                    // Same choice as in checkLiveFile: the bm file if it exists, else the live
                    // path. Only the file name is stored as mvRes.
                    localLivePath = FileUtils.isFile(bmPath) ? bmPath : livePath;
                    if (!TextUtils.isEmpty(localLivePath)) {
                        String mvName = FileUtils.getFileName(localLivePath);
                        theme.setMvRes(mvName);
                    }

                    if (!TextUtils.isEmpty(thumbPath)) {
                        String thumbName = FileUtils.getFileName(thumbPath);
                        theme.setThumbName(thumbName);
                    }

                    if (!TextUtils.isEmpty(itemPath)) {
                        String homeName = FileUtils.getFileName(itemPath);
                        theme.setHomeRes(homeName);
                    }

                    showTheme();
                    break;
            }
        }
    };

    /**
     * Stores the theme as Gson JSON in LockerConfig and dispatches events 3 and 4 before the
     * broadcast; with a null theme, only the guide status is set and the broadcast sent. It ends
     * by finishing, which may relaunch the main screen.
     */
    private void applyTheme() {
        if (theme != null) {
            LockerConfig.setThemeData(new Gson().toJson(theme));
            EventDispatcher.getInstance().dispatch(3);
            EventDispatcher.getInstance().dispatch(4);
        }
        LockerConfig.setInstallGuideReadyStatus();
        sendBroadcast(new Intent("action_theme_change"));
        finish();
    }

    /**
     * Entry point for the bean launch mode; readIntent reads the bean back with
     * getSerializableExtra.
     */
    public static void start(Context context, ThemeBean bean) {
        Intent i = new Intent(context, LiveThemePreviewActivity.class);
        i.putExtra("bean", bean);
        CoverUtils.startActivitySafely(context, i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_theme_preview);
        Intent intent = getIntent();
        if (intent != null) {
            // Views are bound before readIntent because a themeId launch calls showLoading right
            // away.
            bindViews();
            readIntent(intent);
            // For a themeId launch the theme is not known yet, so loadThemeById calls loadTheme
            // from its callback instead.
            if (!intent.hasExtra("themeId")) {
                loadTheme();
            }
        }
    }

    /**
     * Needs a theme, and finishes the activity without one. If the plugin package is installed,
     * the flow goes through queryLiveUrl to msgPrepare; otherwise msgLoadLocal shows the theme
     * with its current paths.
     */
    private void loadTheme() {
        if (theme != null) {
            inflateLayout();

            bmPath = StoragePaths.getPluginPath(theme.getId(), "bm");
            livePath = StoragePaths.getPluginPath(theme.getId(), "live");

            boolean installed = PackageUtils.isInstalled(PGApp.getContext(), theme.getPackageName());
            if (installed) {
                queryLiveUrl();
            } else {
                handler.sendEmptyMessage(msgLoadLocal);
            }

        } else {
            finish();
        }
    }

    private void queryLiveUrl() {
        // Success switches the display to the plugin's stored assets through msgPrepare; failure
        // falls back to msgLoadLocal with the existing paths.
        PluginAssetLoader.loadAllAssets(theme.getId(), theme.getPackageName(), new PluginAssetLoader.LoadCallback() {
            @Override
            public void onLoaded(boolean success) {
                handler.sendEmptyMessage(success ? msgPrepare : msgLoadLocal);
            }
        });
    }

    /**
     * Fetches the theme detail for a themeId launch. Empty fields keep the earlier values; for
     * example, path "p/" and mvRes "m.mp4" give liveUrl "p/m.mp4". A failure shows the retry
     * layout.
     */
    private void loadThemeById(int id) {
        showLoading();
        ThemeHelper.fetchThemeDetail(id, new ThemeHelper.ThemeCallback() {
            @Override
            public void onThemeLoaded(boolean success, ThemeBean bean) {
                hideLoading();
                if (success && bean != null) {
                    theme = bean;
                    if (!TextHelper.isEmpty((CharSequence) theme.getPath())
                            && !TextHelper.isEmpty((CharSequence) theme.getMvRes())) {
                        liveUrl = theme.getPath() + theme.getMvRes();
                    }
                    if (!TextHelper.isEmpty((CharSequence) theme.getBlurWallPaper())) {
                        blurPath = theme.getBlurWallPaper();
                    }
                    if (!TextHelper.isEmpty((CharSequence) theme.getThumbWallPaper())) {
                        thumbPath = theme.getThumbWallPaper();
                    }
                    loadTheme();
                    // Buttons are refreshed here because onResume skips themeId launches.
                    refreshButtons();
                } else {
                    showNetworkError();
                }
            }
        });
    }

    private void readIntent(Intent intent) {
        if (intent.hasExtra("bean")) {
            // Each branch fixes the launch mode that finish checks.
            launchedFromThemeId = launchedFromPackage = false;
            theme = (ThemeBean) getIntent().getSerializableExtra("bean");
            // Only type 3 beans get the URL and image paths; other types leave them null, so no
            // download starts.
            if (theme != null && theme.getType() == 3) {
                Analytics.getInstance().logEvent("SelectTheme", "View", "T" + theme.getId());
                liveUrl = theme.getPath() + theme.getMvRes();
                blurPath = theme.getBlurWallPaper();
                thumbPath = theme.getThumbWallPaper();
            }
        } else if (intent.hasExtra("themeId")) {
            launchedFromPackage = false;
            launchedFromThemeId = true;
            Analytics.getInstance().logEvent("SelectTheme", "View", "T" + getThemeIdExtra());
            int themeId = getThemeIdExtra();
            loadThemeById(themeId);
        } else {
            launchedFromThemeId = false;
            launchedFromPackage = true;
            String pn = getIntent().getStringExtra("pkg_name");
            // The bean is built only when id, layout, package and name are all present; otherwise
            // theme stays null and loadTheme finishes the activity. The single md5 fills both
            // checksums, so bm and live files are checked against the same value.
            int tId = getIntent().getIntExtra("id", -1);
            int hLayout = getIntent().getIntExtra("layout_id", -1);
            String tn = getIntent().getStringExtra("theme_name");
            String md5 = getIntent().getStringExtra("md5");

            if (tId != -1 && hLayout != -1 && !TextUtils.isEmpty(pn) && !TextUtils.isEmpty(tn)) {
                theme = new ThemeBean();
                theme.setId(tId);
                theme.setLayout(hLayout);
                theme.setPackageName(pn);
                theme.setThemeName(tn);
                theme.setChecksum(md5);
                theme.setChecksum1(md5);
                theme.setType(3);
                Analytics.getInstance().logEvent("SelectTheme", "View", "T" + theme.getId());
            }
        }
    }

    /**
     * Returns -1 when the extra is missing, the same as the getIntExtra default.
     */
    private int getThemeIdExtra() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("themeId")) {
            return intent.getIntExtra("themeId", -1);
        } else {
            return -1;
        }
    }

    private void bindViews() {
        loadingBar = (ProgressBar) findViewById(R.id.theme_preview_pb_loading);
        ((ImageView) findViewById(R.id.theme_preview_iv_back)).setOnClickListener(this);
        contentImage = (ImageView) findViewById(R.id.theme_preview_iv_content);
        videoView = (TextureView) findViewById(R.id.theme_preview_video_content);
        themeNameText = (TextView) findViewById(R.id.theme_name_tv);
        applyPluginText = (TextView) findViewById(R.id.theme_apply_theme_plugin_tv);
        downloadPluginText = (TextView) findViewById(R.id.theme_download_theme_plugin_tv);
        backgroundImage = (ImageView) findViewById(R.id.theme_preview_iv_bg);
        previewLayout = findViewById(R.id.theme_preview_layout);
        networkLayout = (LinearLayout) findViewById(R.id.theme_network_layout);

        videoView.setSurfaceTextureListener(this);
        applyPluginText.setOnClickListener(this);
        downloadPluginText.setOnClickListener(this);

        networkLayout.setOnClickListener(this);
        // Runs once after the first layout pass, then removes itself. For example, a video view
        // 1600 px tall gives a preview 900 px wide.
        previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // keep the preview at a 9:16 aspect ratio
                previewLayout.getLayoutParams().width = (int) (videoView.getHeight() * 0.5625f);
                // removeOnGlobalLayoutListener exists from API 16; older releases use the
                // deprecated spelling.
                if (Build.VERSION.SDK_INT >= 16) {
                    previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    previewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Picks the stub's home layout from theme layout 1 or 4 to 10; any other value, such as 2 or
     * 3, finishes the activity. A ViewStub leaves the hierarchy once inflated, so this runs once
     * per activity.
     */
    private void inflateLayout() {
        ViewStub homeViewStub = (ViewStub) findViewById(R.id.theme_home_layout);
        switch (theme.getLayout()) {
            case 1:
                homeViewStub.setLayoutResource(R.layout.theme_layout_l1);
                break;
            case 4:
                homeViewStub.setLayoutResource(R.layout.theme_layout_l4);
                break;
            case 5:
                homeViewStub.setLayoutResource(R.layout.theme_layout_l5);
                break;
            case 6:
                homeViewStub.setLayoutResource(R.layout.theme_layout_l6);
                break;
            case 7:
                homeViewStub.setLayoutResource(R.layout.theme_layout_l7);
                break;
            case 8:
                homeViewStub.setLayoutResource(R.layout.theme_layout_l8);
                break;
            case 9:
                homeViewStub.setLayoutResource(R.layout.theme_layout_l9);
                break;
            case 10:
                homeViewStub.setLayoutResource(R.layout.theme_layout_l10);
                break;
            default:
                homeViewStub = null;
                finish();
                break;
        }
        if (homeViewStub != null) {
            homeViewStub.inflate();
        }
    }

    private void showTheme() {
        if (theme != null) {
            CoverUtils.setText(theme.getThemeName(), new TextView[]{themeNameText});
        }
        // The loading bar stays up until playVideo or downloadLive hides it.
        showLoading();
        loadImages();
    }

    private void loadImages() {
        Glide.with(this).load(thumbPath).into(contentImage);
        Glide.with(this).load(blurPath).into(backgroundImage);
        // Hides any earlier error, since the retry button also comes through here.
        hideNetworkError();

        checkLiveFile();
    }

    /**
     * Chooses a local video and checks its MD5. For example, if the bm file exists it is compared
     * with checksum1, and a match plays it; a mismatch or a missing file goes to downloadLive.
     */
    private void checkLiveFile() {
        localLivePath = FileUtils.isFile(bmPath) ? bmPath : livePath;
        if (FileUtils.isFile(localLivePath)) {
            // the bm file is checked against checksum1, the live file against checksum
            String checksum = TextUtils.equals(localLivePath, bmPath) ? theme.getChecksum1() : theme.getChecksum();
            if (TextUtils.equals(PasswordHasher.getFileMd5(new File(localLivePath)), checksum)) {
                useLocalFile();
            } else {
                downloadLive();
            }
        } else {
            downloadLive();
        }
    }

    private void useLocalFile() {
        // liveReady is set after playVideo: if the surface is not available yet, playVideo does
        // nothing and onSurfaceTextureAvailable tries again.
        liveFilePath = localLivePath;
        playVideo();
        liveReady = true;
    }

    private void downloadLive() {
        // Without a URL nothing can be fetched, so only the loading bar is cleared.
        if (!TextUtils.isEmpty(liveUrl)) {
            final File localFile = new File(localLivePath);
            // The download is saved as a file named live in the local video's directory. The
            // request is tagged with this activity so that onDestroy can cancel it.
            OkHttpUtils
                    .get().url(liveUrl)
                    .tag(this)
                    .build()
                    .execute(new FileCallBack(localFile.getParentFile().getPath(), "live") {

                        @Override
                        public void onResponse(File response) {
                            onLiveFileReady(response);
                        }

                        @Override
                        public void inProgress(float progress, long total) {
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // A failed download shows the retry layout, which calls showTheme
                            // again.
                            showNetworkError();
                        }

                        public void onLiveFileReady(File response) {
                            liveReady = true;
                            liveFilePath = response.getPath();
                            playVideo();
                        }
                    });
        } else {
            hideLoading();
        }
    }

    /**
     * Needs a path, an available TextureView and no running player. Any failure during setup is
     * swallowed, leaving the preview on its still images. Playback loops and does not keep the
     * screen on, and start waits until prepareAsync completes.
     */
    private void playVideo() {
        hideLoading();
        if (!TextUtils.isEmpty(liveFilePath) && videoView.isAvailable() && !isPlaying()) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(surface);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        hideLoading();
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setScreenOnWhilePlaying(false);
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(liveFilePath);
                mediaPlayer.prepareAsync();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Any exception from the player, such as from one already released, counts as not playing.
     */
    private boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception ignored) {
        }
        return false;
    }

    private void showLoading() {
        CoverUtils.setVisibility(View.VISIBLE, new View[]{loadingBar});
    }

    private void hideLoading() {
        CoverUtils.setVisibility(View.GONE, new View[]{loadingBar});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_preview_iv_back:
                finish();
                break;
            case R.id.theme_network_layout:
                hideNetworkError();
                // Retry repeats whichever load failed: a network fetch for themeId launches whose
                // theme has not arrived yet, otherwise another image load and download.
                if (getIntent().hasExtra("themeId") && theme == null) {
                    loadThemeById(getThemeIdExtra());
                } else {
                    showTheme();
                }
                break;
            case R.id.theme_download_theme_plugin_tv:
                if (theme != null) {
                    Analytics.getInstance().logEvent("SelectTheme", "Select", "T" + theme.getId() + "D");
                    PackageUtils.openInPlayStore(this, theme.getPackageName());
                }
                break;
            case R.id.theme_apply_theme_plugin_tv:
                // The applying flag blocks repeat taps until the background work reports back.
                if (theme != null && !applying) {
                    applying = true;
                    Analytics.getInstance().logEvent("SelectTheme", "Select", "T" + theme.getId() + "S");
                    applyPlugin(theme.getPackageName());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OpenPermissionActivity.checkAndRedirect(this);
        // Refreshing on resume swaps download for apply once the plugin has been installed from
        // the store; themeId launches refresh after their fetch instead.
        if (!getIntent().hasExtra("themeId")) {
            refreshButtons();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Cancels the pending live download tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * An installed plugin shows the apply button and may show the version warning; otherwise the
     * download button is shown.
     */
    private void refreshButtons() {
        if (theme != null) {
            boolean installed = PackageUtils.isInstalled(PGApp.getContext(), theme.getPackageName());
            if (installed) {
                CoverUtils.setVisibility(View.GONE, new View[]{downloadPluginText});
                CoverUtils.setVisibility(View.VISIBLE, new View[]{applyPluginText});
                showVersionWarning();
            } else {
                CoverUtils.setVisibility(View.GONE, new View[]{applyPluginText});
                CoverUtils.setVisibility(View.VISIBLE, new View[]{downloadPluginText});
            }
        }
    }

    private void showVersionWarning() {
        // Shown at most once: only below API 21 and only while the stored flag is set, and the
        // flag is cleared right after.
        if (LockerConfig.getLiveVersionWarnStatus() && Build.VERSION.SDK_INT < 21) {
            new WarnDialog(this).show();
            LockerConfig.setLiveVersionWarnStatus(false);
        }
    }

    /**
     * An empty package name just resets applying. Otherwise, in the background, a bm file matching
     * checksum1 is kept and the live file deleted. A mismatching bm file is deleted and the bitmap
     * reloaded through PluginAssetLoader, as is a missing one. The plugin's blur asset then
     * becomes the wallpaper, and the outcome reaches handler as msgDone or msgFail.
     */
    private void applyPlugin(final String pn) {
        if (TextUtils.isEmpty(pn)) {
            applying = false;
        } else {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    boolean installed = PackageUtils.isInstalled(PGApp.getContext(), pn);
                    if (installed) {
                        boolean blur = false;
                        if (FileUtils.isFile(bmPath)) {
                            String checksum = PasswordHasher.getFileMd5(new File(bmPath));
                            if (TextUtils.equals(theme.getChecksum1(), checksum)) {
                                if (FileUtils.isFile(livePath)) {
                                    FileUtils.deleteRecursively(livePath);
                                }
                                blur = true;
                            } else {
                                FileUtils.deleteRecursively(bmPath);
                                blur = PluginAssetLoader.loadBitmap(theme.getId(), theme.getPackageName());
                            }
                        } else {
                            blur = PluginAssetLoader.loadBitmap(theme.getId(), theme.getPackageName());
                        }
                        if (blur) {
                            InputStream bmStream = PluginAssetLoader.openAsset(pn, "blur");
                            if (WallpaperUtils.setWallpaperFromStream(theme.getId(), bmStream)) {
                                handler.sendEmptyMessage(msgDone);
                            } else {
                                handler.sendEmptyMessage(msgFail);
                            }
                        } else {
                            handler.sendEmptyMessage(msgFail);
                        }
                    } else {
                        handler.sendEmptyMessage(msgFail);
                        applying = false;
                    }
                }
            });
        }
    }

    private void showNetworkError() {
        hideLoading();
        CoverUtils.setVisibility(View.VISIBLE, new View[]{networkLayout});
    }

    private void hideNetworkError() {
        CoverUtils.setVisibility(View.GONE, new View[]{networkLayout});
    }

    @Override
    public void finish() {
        super.finish();
        // After super.finish, external launches (package extras or themeId) open the main screen
        // with argument 6.
        if (launchedFromPackage || launchedFromThemeId) {
            MainNewActivity.launch(this, 6);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Playback needs this Surface; if the video was ready before the surface, playback starts
        // here.
        this.surface = new Surface(surface);
        if (liveReady) {
            playVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves the release of the SurfaceTexture to the app rather than to the
        // TextureView.
        releasePlayer();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Errors from stop or release are ignored. The field keeps the released player, which
     * isPlaying handles through its catch.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
        }
    }
}
