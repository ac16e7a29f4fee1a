/*
 * Drives one lock-screen cover theme: it inflates the theme layout into the given parent, builds a
 * swipeable pager of password, home, optional second password and weather pages, and forwards
 * cover lifecycle events to those page views. Pager scroll position and overlay state set a blur
 * alpha and pager shader between 0 and 1. The wallpaper is either a Glide-loaded image with
 * bundled and solid-colour fallbacks, or a looping MediaPlayer video on a TextureView. While the
 * cover is unlocked-visible, a timer refreshes home data every second. Weather refreshes on slides
 * and broadcasts, with a location lookup when needed.
 */
package com.torronia.screenlocker.ui.cover.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.common.WeatherCommon;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.bean.WeatherLocBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.operator.cover.DeviceLockedManager;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.event.CoverToolboxChangeEvent;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.operator.wallpaper.WallPaperManager;
import com.torronia.screenlocker.operator.weather.LocationController;
import com.torronia.screenlocker.operator.weather.WeatherController;
import com.torronia.screenlocker.ui.cover.CameraControl;
import com.torronia.screenlocker.ui.cover.CoverPagerAdapter;
import com.torronia.screenlocker.ui.cover.guide.CoverDialogGuideManager;
import com.torronia.screenlocker.ui.cover.guide.CoverMessageManager;
import com.torronia.screenlocker.ui.cover.guide.CoverSwipeGuideManager;
import com.torronia.screenlocker.ui.cover.theme.view.home.BaseHomeView;
import com.torronia.screenlocker.ui.cover.theme.view.home.BasePasswordView;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordUtils;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPassCodeListener;
import com.torronia.screenlocker.ui.cover.theme.view.weather.BaseWeatherView;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.message.utils.ImgUtils;
import com.torronia.screenlocker.ui.views.CoverViewPager;
import com.torronia.screenlocker.ui.views.shimmer.PinViewPager;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.PgAnimationUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply the page and background views through the abstract hooks, which the
 * constructor calls before any field of this class is used.
 */
public abstract class BaseThemeControl extends BaseTheme implements TextureView.SurfaceTextureListener {

	protected CoverViewPager viewPager;
	protected ImageView background, blurBackground;

	protected BaseHomeView homeView;
	protected BasePasswordView passwordView, secondPasswordView;
	protected BaseWeatherView weatherView;

	protected TextureView videoView;
	private WeatherBroadcast weatherReceiver;
	/**
	 * Only a theme whose getType() is 3 gets a video view in initVideoView; nothing in this class
	 * assigns it, so it must be set before loadWallpaper's main-thread callback runs.
	 */
	protected ThemeBean theme;
	private CameraControl cameraControl;
	/**
	 * Last wallpaper drawable Glide delivered; it is passed back into the next image request built
	 * in loadWallpaperImage.
	 */
	private GlideDrawable wallpaperDrawable;
	protected ViewGroup root;
	private MediaPlayer mediaPlayer;
	/**
	 * Written on the background thread in loadWallpaper and read on the main thread afterwards;
	 * resetState clears it when falling back to the image wallpaper.
	 */
	private boolean hasVideoWallpaper = false;

	protected abstract void initState();
	protected abstract void createPagerView();
	protected abstract void initBackgroundViews();
	protected abstract void initPageViews();

	/**
	 * initState runs before any view exists, and the receiver is registered last because
	 * registration takes its Context from root.
	 */
	public BaseThemeControl(Context context, ViewGroup parent) {
		initState();
		initRootView(context, parent);
		registerWeatherReceiver();
	}

	@Override
	public void onStateChanged(byte state) {
		// Returns the pager to page 1, the home page, using the state as the scroll reason.
		setStyleFlagAt(1, state);
		if(homeView != null) {
			homeView.onStateChanged(state);
		}
	}

	@Override
	public void onSlideChanged(byte state) {
		refreshWeather();
		if(cameraControl != null) {
			cameraControl.resetIfMoved();
		}

		if(homeView != null) {
			homeView.onSlideChanged(state);
		}
	}

	@Override
	public void onUnlockChanged(byte state) {
		// Resumes the video, starts the one-second refresh timer (a no-op if already running),
		// clears any half-typed password and schedules the weather slide guide 500 ms later.
		toggleVideo(true);
		startTimer();
		if(homeView != null) {
			homeView.onUnlockChanged(state);
		}
		if(passwordView != null) {
			passwordView.resetPassword();
		}
		showSlideGuide();
	}

	@Override
	public void onCoverShown(byte state) {
		if(homeView != null) {
			homeView.onCoverShown(state);
		}
	}

	@Override
	public void onCoverHidden(byte state) {
		// Pausing also rewinds the video to 0, so the next show plays from the start.
		toggleVideo(false);
		setStyleFlagAt(1, state);
		stopTimer();

		if(homeView != null) {
			homeView.onCoverHidden(state);
		}
	}

	@Override
	public void onCoverClosed(byte state) {
		if(homeView != null) {
			homeView.onCoverClosed(state);
			homeView.release();
		}

		unregisterWeatherReceiver();
		stopTimer();
		pausePasswordViews();

		if(viewPager != null) {
			viewPager.clearAnimation();
			viewPager.destroyDrawingCache();
			// Failures while detaching pager children are ignored so that releaseViews still runs.
			try {
				viewPager.removeAllViews();
			} catch (Exception e) {
			}
		}

		releaseViews();
		root = null;
	}

	@Override
	public void onWidgetChanged(int pager, byte flag) {
		if(homeView != null) {
			homeView.onWidgetChanged(pager, flag);
		}
		if(flag == 1) {
			setHintVisible(pager == 0);
		} else if(flag == 2) {
			setTouchEnabled(pager == 0);
		} else if(flag == 3) {
			setTouchEnabled(pager == 0);
		} else if (flag == 7) {
			setErrorVisible(pager == 0);
		} else if(flag == 4) {
			setScreenOn(pager == 0);
			if(viewPager != null) {
				viewPager.setNoScroll(pager == 0);
			}
		} else if(flag == 6) {
			if(pager == 0) {
				if(homeView != null) {
					homeView.setWidgetHidden(false);
				}
			} else if (pager == 8) {
				if(homeView != null) {
					homeView.setWidgetHidden(true);
				}
			} else {
				resetState();
			}
		}
	}

	@Override
	public void setPassCodeListener(IPassCodeListener listener) {
		if(passwordView != null) {
			passwordView.setListener(listener);
		}
		if(secondPasswordView != null) {
			secondPasswordView.setListener(listener);
		}
	}

	@Override
	public int getThemeType() {
		if(viewPager != null) {
			return viewPager.getCurrentItem();
		} else {
			return -1;
		}
	}

	@Override
	public void setStyleFlagAt(int pager, byte style) {
		if (viewPager != null) {
			// Style 21 first hands a CoverWidgetChangeEvent(8, 4) and a CoverToolboxChangeEvent(3,
			// null) to the default EventBus, then moves the page.
			if (style == 21) {
				EventBus.getDefault().d(new CoverWidgetChangeEvent(8, (byte) 4));
				EventBus.getDefault().d(new CoverToolboxChangeEvent(3, null));
			}
			viewPager.setCurrentPage(pager, style);
		}
	}

	@Override
	public byte getStyleFlag() {
		if(viewPager != null) {
			return viewPager.getScrollReason();
		}
		return 0;
	}

	@Override
	public void setStyle(byte value) {
		if(viewPager != null) {
			viewPager.setScrollReason(value);
		}
	}

	@Override
	protected void setScreenOn(boolean flag) {
		// Only on the home page, and not while a guide, message, device lock or home lock is
		// showing.
		if(!isGuideShowing() && getThemeType() == 1) {
			setShaderFromFlag(flag);
		}
	}

	@Override
	protected void setTouchEnabled(boolean flag) {
		// Turning the shader on applies from any page; turning it off applies only on the home
		// page. Both are skipped while the home view is locked.
		if(flag || getThemeType() == 1) {
			if(homeView != null && homeView.isLocked()) return;
			setShaderFromFlag(flag);
		}
	}

	@Override
	protected void setHintVisible(boolean flag) {
		if(flag || getThemeType() == 1) {
			setShaderFromFlag(flag);
		}
	}

	@Override
	protected void setErrorVisible(boolean flag) {
		if(flag || getThemeType() == 1) {
			setShaderFromFlag(flag);
		}
	}

	@Override
	public void attachView(View view) {
		// All four references must exist; otherwise any earlier CameraControl is kept unchanged.
		if(view != null && root != null && homeView != null && homeView.getStopView() != null) {
			cameraControl = new CameraControl(homeView.getStopView(), view, root);
		}
	}

	/**
	 * Glide.clear runs before the image views are nulled so pending loads stop writing into them.
	 * The timer field is only nulled here, so onCoverClosed cancels it first via stopTimer.
	 */
	public void releaseViews() {
		homeView = null;
		viewPager = null;
		passwordView = null;
		weatherView = null;
		secondPasswordView = null;

		Glide.clear(blurBackground);
		Glide.clear(background);
		blurBackground = null;
		background = null;
		root = null;
		pagerAdapter = null;
		timer = null;
	}

	/**
	 * Switches to the image wallpaper: blur and image reload, the player is released, and the
	 * inflated video view is taken out of root.
	 */
	protected void resetState() {
		ImgUtils.loadWallpaperBlur(PGApp.getContext(), blurBackground, true);
		loadWallpaperImage();
		releaseVideo();

		hasVideoWallpaper = false;

		GCommons.setViewsVisibility(View.GONE, videoView);
		root.removeView(videoView);
		videoView = null;
		mediaPlayer = null;
	}

	@Override
	public void onLocked(String title) {
		// Locking moves to home with scroll reason 22, shows the stop text, freezes swiping and
		// applies full blur and shader.
		setStyleFlagAt(1, (byte) 22);
		dispatchScrollStart(title);

		if(viewPager != null) {
			viewPager.setNoScroll(true);
		}
		setBlurFromFlag(true);
		if(homeView != null) {
			homeView.getToolboxLayout().setScrollTop(true);
		}
	}

	@Override
	public void onUnlocked(String title) {
		dispatchScrollEnd(title);

		if(viewPager != null) {
			viewPager.setNoScroll(false);
		}
		// Blur is left on while any guide or lock overlay is visible, so the overlay keeps its
		// dimmed backdrop.
		if (!isGuideShowing()) {
			setBlurFromFlag(false);
		}

		if(homeView != null) {
			homeView.getToolboxLayout().setScrollTop(false);
		}
	}

	private void dispatchScrollStart(String title) {
		homeView.showStopText(title);
	}

	private void dispatchScrollEnd(String title) {
		homeView.hideStopText(title);
	}

	private void initRootView(Context context, ViewGroup parent) {
		// With a non-null parent, View.inflate attaches the layout to parent and returns parent,
		// so root is the parent ViewGroup itself.
		root = (ViewGroup) View.inflate(context, R.layout.cover_theme_default, parent);
		background = (ImageView) root.findViewById(R.id.theme_iv_bg);
		blurBackground = (ImageView) root.findViewById(R.id.theme_iv_bg_blur);

		// Subclass views come first because initViewPager reads passwordView and homeView.
		// weatherView must also exist before the pages are built.
		initBackgroundViews();
		initPageViews();
		initWeatherView();
		initViewPager();
		loadWallpaper();
		resetLayout();
	}

	private void initWeatherView() {
		weatherView = new BaseWeatherView();
	}

	private void initViewPager() {
		viewPager = (CoverViewPager) root.findViewById(R.id.theme_vp_content);
		createPagerView();
		// The extra pad is created when the second PIN pad setting is on and the keyboard is
		// mixed; its constructor argument is 4 for a number keyboard, otherwise 1.
		if(needSecondPasswordView()) {
			secondPasswordView = new BasePasswordView(
					PasswordUtils.isNumberKeyboard() ? 4 : 1
			);
		} else {
			secondPasswordView = null;
		}

		// Page order is password 0, home 1, then the second password at 2 when the app-locker
		// screen is open, and weather last. That gives four pages, or three without the second
		// pad.
		if(secondPasswordView!=null && LockerConfig.getAppLockerScreenOpenStatus()) {
			setupPages(passwordView.getView(), homeView.getRootView(), secondPasswordView.getView(), weatherView.getView());
		} else {
			setupPages(passwordView.getView(), homeView.getRootView(), weatherView.getView());
		}
	}

	private boolean needSecondPasswordView() {
		return LockerConfig.isOpenSecondPinPad()
				&& PasswordUtils.isMixedKeyboard();
	}

	private void setupPages(View... views) {
		pagerAdapter = new CoverPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		// Raw pager touches are forwarded to the home view only while the home page is current.
		viewPager.setITouchListener(new PinViewPager.ITouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				if(homeView != null && viewPager.getCurrentItem() == 1) {
					homeView.getRootView().dispatchTouchEvent(event);
				}
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if(isGuideShowing()) {
					if(position == 0) {
						setBlurAlpha(1 - positionOffset);
					} else if(position == 2 || position == 3) {
						setBlurFromFlag(true);
					} else if (position == 1) {
						setBlurAlpha(positionOffset);
					} else {
						setBlurFromFlag(false);
					}
				} else {
					if(position == 0) {
						applyProgress(1 - positionOffset);
					} else if(position == 2 || position == 3) {
						setBlurFromFlag(true);
					} else if (position == 1) {
						applyProgress(positionOffset);
					} else {
						setBlurFromFlag(false);
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				handlePageSelected(position);

				if(weatherView != null) {
					// the weather page is the last one, after the optional second password page
					if(position == pagerAdapter.getCount() - 1) {

						// Setting the count to 3 stops showSlideGuide from ever playing again,
						// since it returns once the count reaches 3.
						LockerConfig.setWeatherSlideGuideCount(3);
						weatherView.onResume();
					} else {
						weatherView.onPause();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state2) {

			}
		});
	}

	/**
	 * Puts root back at x = 0, y = 0 and hides the forgot-password views.
	 */
	protected void resetLayout() {
		if(homeView != null) {
			homeView.refreshLayout();
		}
		if(passwordView != null) {
			passwordView.hideForgetView();
		}
		if(secondPasswordView != null) {
			secondPasswordView.hideForgetView();
		}

		if(root != null) {
			root.setX(0);
			root.setY(0);
		}
	}

	/**
	 * The blurred wallpaper loads at once. The custom-wallpaper check runs on the background
	 * thread, and its result is applied on the main handler.
	 */
	private void loadWallpaper() {
		ImgUtils.loadWallpaperBlur(PGApp.getContext(), blurBackground, true);
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				hasVideoWallpaper = WallPaperManager.isCustomWallpaperSelected();
				PGApp.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// With a custom wallpaper, the blurred image fills the background and a
						// video view is added only for a type-3 theme. Otherwise the plain image
						// is loaded.
						if(hasVideoWallpaper) {
							showImageWallpaper();
							initVideoView();
						} else {
							loadWallpaperImage();
						}
					}
				});
			}
		});

	}

	/**
	 * Inflating the ViewStub replaces it in the hierarchy, so this view can be created once per
	 * root. Playback begins only when the texture becomes available.
	 */
	protected void initVideoView() {
		if (root == null || theme == null || theme.getType() != 3) {
			return;
		}

		videoView = (TextureView) ((ViewStub)root.findViewById(R.id
				.vs_vedio)).inflate();
		videoView.setSurfaceTextureListener(this);
	}

	/**
	 * Requires the Surface made in onSurfaceTextureAvailable. The data source is the same custom
	 * wallpaper path the image loader uses, and playback begins in onPrepared after the
	 * asynchronous prepare.
	 */
	private void startVideo() {
		if(videoView==null || !videoView.isAvailable()) return;

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setSurface(surface);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int arg1, int arg2) {
					// Returning true marks the error handled, so MediaPlayer does not go on to
					// call a completion listener.
					AnalyticsManager.getInstance().logEventWithParam("PluginError", "Error", "w" + arg1 + ",e" + arg2);
					return true;
				}
			});
			mediaPlayer.setScreenOnWhilePlaying(false);
			mediaPlayer.setLooping(true);
			mediaPlayer.setDataSource(LockerConfig.getWallpaperCustomName());
			mediaPlayer.prepareAsync();
		}catch (Exception e){
			AnalyticsManager.getInstance().logEventWithParam("PluginError", "Error", "ex");
		}
	}

	private Surface surface;
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int
			height) {
		// Video starts only from here, once the TextureView has a SurfaceTexture to render into.
		this.surface = new Surface(surface);
		startVideo();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int
			width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		releaseVideo();

		// Returning false leaves releasing the SurfaceTexture to the application rather than to
		// the TextureView.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	private void showImageWallpaper() {
		ImgUtils.loadWallpaperBlur(PGApp.getContext(), background, true);
		GCommons.setViewsVisibility(View.VISIBLE, background);
	}

	private void toggleVideo(boolean isShowing) {
		// Does nothing unless a video wallpaper is active and the player has been created by
		// startVideo.
		if (!hasVideoWallpaper || videoView == null || mediaPlayer == null) {
			return;
		}

		if (isShowing) {
			mediaPlayer.start();
		} else {
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}
	}

	private void releaseVideo() {
		if(mediaPlayer == null) return;
		try {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the custom wallpaper path without the memory cache. The disk cache keeps the
	 * transformed result, keyed by the custom wallpaper id, so a new id forces a fresh decode.
	 */
	protected void loadWallpaperImage() {
		if(background == null) return;
		GCommons.setViewsVisibility(View.VISIBLE, background);
		DrawableRequestBuilder<String> requestBuilder = Glide.with(PGApp.getContext()).load(LockerConfig.getWallpaperCustomName())
				.a()
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						// Falls back to the bundled default; returning false lets Glide continue
						// its own error handling on the target.
						loadDefaultBackground();
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model,
									Target<GlideDrawable> target, boolean isFromMemoryCache,
									boolean isFirstResource) {
						// The drawable is kept for the next request, and event 15 is dispatched so
						// listeners learn the wallpaper is ready.
						wallpaperDrawable = resource;
						EventDispatcher.getInstance().dispatch(15);
						return false;
					}
				})
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.signature(new StringSignature(LockerConfig.getCustomWallPaperId()));
		if (wallpaperDrawable != null){
			requestBuilder.a(wallpaperDrawable);
		}
		requestBuilder.d();
		requestBuilder.into(background);
	}

	/**
	 * True when any guide, message, device lock or home-view lock is up; callers use it to hold or
	 * skip blur and shader changes.
	 */
	private boolean isGuideShowing() {
		return CoverDialogGuideManager.getInstance().isGuideVisible()
				|| CoverSwipeGuideManager.getInstance().isShowing()
				|| CoverMessageManager.getInstance().isViewVisible()
				|| DeviceLockedManager.getInstance().isLocked()
				|| (homeView != null && homeView.isLocked())
				;
	}

	private void setShaderFromFlag(boolean flag) {
		setShader( flag ? 1 : 0 );
	}

	private void setBlurFromFlag(boolean flag) {
		applyProgress( flag ? 1 : 0 );
	}

	/**
	 * Blur alpha and pager shader always move together with the same progress, from 0 (clear) to 1
	 * (full).
	 */
	private void applyProgress(float progress) {
		setBlurAlpha(progress);
		setShader(progress);
	}

	private void setBlurAlpha(float progress) {
		if(blurBackground != null) {
			blurBackground.setAlpha(progress);
		}
	}

	private void setShader(float progress) {
		if(viewPager != null) {
			viewPager.setShader(progress);
		}
	}

	/**
	 * Runs on the main thread through the handler post in startTimer and reloads the home view's
	 * data.
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			homeView.initData();
		}
	};

	private Timer timer;
	/**
	 * The first run is after 100 ms and then every 1000 ms. The timer thread only posts
	 * refreshTask, so initData runs on the main thread. The null check keeps repeated unlock
	 * events from starting a second timer.
	 */
	private void startTimer() {
		if(timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					PGApp.getHandler().post(refreshTask);
				}
			}, 100, 1000);
		}
	}

	private void stopTimer() {
		// Already-posted refresh runs are removed too, otherwise one could still run after the
		// timer is cancelled.
		if(refreshTask != null) {
			PGApp.getHandler().removeCallbacks(refreshTask);
		}
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void pausePasswordViews() {
		if(passwordView != null) {
			passwordView.release();
		}

		if(secondPasswordView != null) {
			secondPasswordView.release();
		}
	}

	private CoverPagerAdapter pagerAdapter;
	/**
	 * Reaching page 0 unlocks the cover straight away with the current scroll reason when no
	 * password view is configured. Reaching home clears the stored other-app package name.
	 */
	private void handlePageSelected(int position) {
		if(position == 0) {
			if(!LockerConfig.hadPasswordView()) {
				ScreenCoverManager.getInstance().unlockCover(getStyleFlag());
			}
		} else if(position == 1) {
			LockerConfig.setOtherAppPackname("");
		}
	}

	/**
	 * Second step of the fallback chain: the custom wallpaper, then this bundled drawable, then a
	 * solid default colour if even that fails.
	 */
	private void loadDefaultBackground() {
		if(background == null) return;
		Glide.with(PGApp.getContext()).load(R.drawable.bg_wallpaper_default)
				.a()
				.listener(new RequestListener<Integer, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
						background.setBackgroundColor(ContextCompat.getColor(
								background.getContext(), R.color.color_default_cover_blue));
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						return false;
					}
				})
				.into(background);
	}

	/**
	 * Listens for weather_update and weather_show. Nothing is registered when root is null.
	 */
	private void registerWeatherReceiver() {
		if (weatherReceiver == null) {
			weatherReceiver = new WeatherBroadcast();
		}

		if(root != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("weather_update");
			filter.addAction("weather_show");
			root.getContext().registerReceiver(weatherReceiver, filter);
		}
	}

	private void unregisterWeatherReceiver() {
		if(weatherReceiver != null && root != null) {
			root.getContext().unregisterReceiver(weatherReceiver);
		}
	}

	private class WeatherBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// weather_show jumps to the last page, the weather page. Any other intent, including a
			// null one, triggers a weather refresh.
			if(intent!=null && TextUtils.equals(intent.getAction(), "weather_show")) {
				if(viewPager!= null) {
					viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
				}
			} else {
				refreshWeather();
			}
		}
	}

	/**
	 * Both views are first put into their refreshing state.
	 */
	private void refreshWeather() {
		resetWeatherState();

		City city = LockerConfig.getLocationCity();
		// A location lookup is needed when auto weather is on and either the stored city has an
		// empty name or WeatherCommon reports relocation is due; otherwise the stored city is
		// fetched as it is.
		if (LockerConfig.getWeatherAutoStatus() &&
				((city != null && TextUtils.isEmpty(city.getName())) || WeatherCommon.needsRelocation())) {
			LogUtils.log("tester", "上锁定位");
			LocationController.getInstance().requestLocation(root.getContext(), new LocationController.LocationAction() {
				@Override
				public void onSuccess(City city) {
					LockerConfig.setLocationCity(city);
					fetchWeather(city);
				}

				@Override
				public void onError(int code, City def) {
					// On location failure, cached weather is shown with type 0 for the default
					// city; without a cache, weather is fetched for that default city.
					WeatherInfo info = WeatherController.getInstance().getCachedWeather();
					if(info != null) {
						setCity(def);
						showWeather(info, 0);
					} else {
						fetchWeather(def);
					}
				}
			});
		} else {
			if(!LockerConfig.getWeatherAutoStatus()) {
				// Manual mode copies the saved location into the city. The name falls back from
				// name to province to country; for example, an empty name and province with a set
				// country gives the country as the name.
				WeatherLocBean bean = LockerConfig.getWeatherLocBean();

				if(!TextUtils.isEmpty(bean.getName())) {
					city.setName(bean.getName());
				} else if(!TextUtils.isEmpty(bean.getProvince())) {
					city.setName(bean.getProvince());
				} else if(!TextUtils.isEmpty(bean.getCountry())) {
					city.setName(bean.getCountry());
				}

				if(!TextUtils.isEmpty(bean.getCountry())) {
					city.setCountry(bean.getCountry());
				}

				// Coordinates are set only when both strings are present and parse; a parse
				// failure leaves the earlier coordinates in place.
				if(!TextUtils.isEmpty(bean.getLon()) && !TextUtils.isEmpty(bean.getLat())) {
					try {
						city.setLongitude(Double.parseDouble(bean.getLon()));
						city.setLatitude(Double.parseDouble(bean.getLat()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			fetchWeather(city);
		}
	}

	/**
	 * A null city shows the non-error refresh result and skips the request.
	 */
	private void fetchWeather(City city) {
		setCity(city);
		if(city == null) {
			setWeatherError(false);
			return;
		}
		// Type codes passed to showWeather: 2 is freshly fetched, 1 is cached after a fetch
		// failure, 0 is cached after a location failure. A fetch failure with no cache marks an
		// error.
		WeatherController.getInstance().fetchWeather(true, city, new WeatherController.WeatherAction() {
			@Override
			public void onSuccess(WeatherInfo weatherInfo) {
				showWeather(weatherInfo, 2);
			}

			@Override
			public void onError(int code) {
				WeatherInfo info = WeatherController.getInstance().getCachedWeather();
				if(info != null) {
					showWeather(info, 1);
				} else {
					setWeatherError(true);
				}
			}
		});
	}

	private void showWeather(WeatherInfo info, int type) {
		if(homeView != null) {
			homeView.showWeather(info, type);
		}

		if(weatherView != null) {
			weatherView.onWeatherLoaded(info, type);
		}
	}

	/**
	 * The same flag goes to the home view's setChargingState and to the weather view's refresh
	 * result.
	 */
	private void setWeatherError(boolean hasError) {
		if(homeView != null) {
			homeView.setChargingState(hasError);
		}
		if(weatherView != null) {
			weatherView.showRefreshResult(hasError);
		}

	}

	private void resetWeatherState() {
		if(homeView != null) {
			homeView.onResume();
		}

		if(weatherView != null) {
			weatherView.showRefreshing();
		}
	}

	public void setCity(City city) {
		if(weatherView != null) {
			weatherView.onCityChanged(city);
		}
	}

	/**
	 * Runs 500 ms later. It is skipped after three plays, without weather data, with the second
	 * PIN pad enabled, or for active cover types 1, 3 and 5. Each play raises the count, so a
	 * count of 2 plays once more and then stops at 3.
	 */
	private void showSlideGuide() {
		PGApp.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (homeView == null || weatherView == null) return;
				int times = LockerConfig.getWeatherSlideGuideCount();
				if (times >= 3 || !weatherView.hasWeatherData() || LockerConfig.isOpenSecondPinPad())
					return;
				int coverType = ScreenCoverManager.getInstance().getActiveCoverType();
				if (coverType == 1 ||
						coverType == 3 ||
						coverType == 5
						) {
					return;
				}
				PgAnimationUtils.playSlideGuide(homeView.getRootView(), weatherView.getView());
				LockerConfig.setWeatherSlideGuideCount(times + 1);
			}
		}, 500);
	}

}
