/*
 * Backs a RecyclerView of lock-screen message rows: one music-control row kept in mMusicItem plus
 * a list of parsed messages in mItems, each drawn by a binder chosen from the message's
 * getUnreadCount value (4 music, 5 ad panel, 6 weather, 7 push, anything else a plain
 * notification). New messages enter through addItem, which either updates the music row or merges
 * the message into mItems, dropping an older duplicate and re-sorting by timestamp. Subclasses map
 * a row position to a message through getMessage, with the music row first. Change notifications
 * are posted to the PGApp handler, and a MessageListener hears the new row count after each
 * change, while mState and mTimeTracker record when the ad panel was first seen.
 */
package com.torronia.screenlocker.ui.message.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.PushNotificationInfo;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.ads.AdCloseListener;
import com.torronia.screenlocker.music.control.MusicController;
import com.torronia.screenlocker.ui.cover.swipe.MessageListController;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.viewholder.MessageViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.MessageWithCountViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.MusicViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.NotificationPictureViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.NotificationViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.PlainMessageViewHolder;
import com.torronia.screenlocker.ui.message.parsers.AdMessage;
import com.torronia.screenlocker.ui.message.parsers.MusicMessage;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;
import com.torronia.screenlocker.ui.message.parsers.PushMessage;
import com.torronia.screenlocker.ui.message.parsers.WeatherMessage;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.ui.message.wallpaper.WallpaperLoader;
import com.torronia.screenlocker.utils.AnimationUtils2;
import com.torronia.screenlocker.utils.DateHelper;
import com.torronia.screenlocker.helper.WeatherHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMessageAdapter extends RecyclerView.Adapter implements
        MessageListController {
    /**
     * Messages added through insertItem, re-sorted after each insert; the music row lives in
     * mMusicItem instead, and getItemCount adds one row for it.
     */
    protected List<ParsedMessage> mItems;
    /**
     * Current music row, or null when there is none; when set it takes position 0 and shifts every
     * other row down by one.
     */
    protected MusicMessage mMusicItem;
    /**
     * Playback state shown on the play button; flipped locally by the play button and overwritten
     * from MusicController whenever mRefreshTask runs.
     */
    protected boolean mPlaying;
    /**
     * Code of the last music button pressed in bindMusic; -1 until one is pressed.
     */
    protected int mOperationCode = -1;
    /**
     * Panel item added by attachMusicPanel; its timestamp records when the panel was first shown.
     * It is set back to null whenever the panel row is removed or the list is cleared.
     */
    protected AdMessage mTimeTracker;
    /**
     * Created on first use in bindNotification and then reused for every icon load.
     */
    private AppIconDecoder mImageCache;
    private MessageListener mListener;
    private View mMusicView;
    private AdCloseListener mPanelCallback;

    /**
     * Whether the list is visible to the user; together with mState it decides when the panel item
     * is stamped and how the comparator orders kind-5 items.
     */
    private boolean mUserVisible;
    /**
     * 0:begin; 1:loaded, but panel not visible; 2:loaded and panel showed
     */
    private int mState = 0;
    /**
     * Package names whose notification text is hidden; filled lazily from MessageDao by
     * getSecretPackages.
     */
    private List<String> mSecretPkgNames;
    private AppIconModelLoader mModelProvider = new AppIconModelLoader<String>();
    /**
     * Re-reads the playing state and refreshes the list; scheduleRefresh keeps at most one pending
     * copy of it on the handler.
     */
    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            mPlaying = MusicController.getInstance().isMusicPlaying(PGApp.getContext());
            notifyDataChangedSafely();
        }
    };

    public BaseMessageAdapter() {
        initLists();
    }

    /**
     * Only creates lists that are still null, so existing contents are never replaced.
     */
    private void initLists() {
        ensureItems();
        if (mSecretPkgNames == null)
            mSecretPkgNames = new ArrayList<>();
    }

    /**
     * Recreates the list after release() set it to null, so getItemCount and getMessage never see
     * a null mItems.
     */
    protected void ensureItems() {
        if (mItems == null)
            mItems = new ArrayList<>();
    }

    /**
     * Returns the cached list when it has entries; otherwise loads the secret apps from MessageDao
     * and appends each non-null package name. An empty DAO result leaves the list empty, so the
     * next call queries again. After release() the field is null and null is returned.
     */
    public List<String> getSecretPackages() {
        if (mSecretPkgNames != null && 0 != mSecretPkgNames.size()) {
            return mSecretPkgNames;
        } else {
            List<MsgAppBean> secretAppLists = MessageDao.getInstance().getAllSecretMsgAppBean();
            if (secretAppLists != null) {
                for (MsgAppBean bean : secretAppLists) {
                    if (mSecretPkgNames != null && bean != null && bean.getPkgName() != null) {
                        mSecretPkgNames.add(bean.getPkgName());
                    }
                }
            }
            return mSecretPkgNames;
        }
    }

    /**
     * Add item to message list.
     */
    public void addItem(ParsedMessage parsedMessage) {
        if (parsedMessage == null) return;

        // Kind 4 is the music row: it updates mMusicItem instead of entering mItems, and the list
        // is refreshed even when updateMusicItem changed nothing.
        if (parsedMessage.getUnreadCount() == 4) {
            updateMusicItem(parsedMessage);
            notifyDataChangedSafely();
        } else {
            insertItem(mItems, parsedMessage);
        }
    }

    /**
     * Adds the ad panel item.
     *
     * @param view     ad panel view
     * @param callback ad panel callback
     */
    public void attachMusicPanel(View view, AdCloseListener callback) {
        if (view == null) {
            return;
        }
        this.mPanelCallback = callback;
        mMusicView = view;
        if (mTimeTracker == null) {
            mTimeTracker = new AdMessage();
        }
        // Only the first attach after a reset moves the state: the item is stamped and marked
        // shown (2) if the list is visible now, otherwise marked loaded (1) so setUserVisible
        // stamps it later. Later attaches keep the existing timestamp.
        if (mState == 0) { // begin
            if (mUserVisible) {
                mTimeTracker.setTimestamp(System.currentTimeMillis());
                mState = 2;
            } else {
                mState = 1;
            }
        }
        addItem(mTimeTracker);
    }

    /**
     * Uses the title to tell one music source from another and the sender, text and avatar to
     * detect changes. Each branch that keeps a music row schedules mRefreshTask: instantly for a
     * new row or new song, after 3000 ms otherwise.
     */
    private void updateMusicItem(ParsedMessage parsedMessage) {
        if (parsedMessage instanceof MusicMessage) {
            final MusicMessage newMusic = (MusicMessage) parsedMessage;
            // With no row yet, nothing is created unless MusicController reports music playing.
            if (mMusicItem == null && !MusicController.getInstance().isMusicPlaying(PGApp.getContext())) {
                return;
            }
            // An empty sender with no current row builds the row from MusicController's current
            // track; if that track has a title but no sender, the label PackageUtils returns for
            // the title fills it in, and a failed lookup drops the row.
            if (mMusicItem == null && TextUtils.isEmpty(newMusic.getSender())) { // first Init

                MusicInfo musicInfo = MusicController.getInstance().getCurrentMusicInfo();
                if (musicInfo != null) {
                    mMusicItem = new MusicMessage(musicInfo);
                    if (TextUtils.isEmpty(mMusicItem.getSender()) &&
                            !TextUtils.isEmpty(mMusicItem.getTitle())) {
                        try {
                            String label = PackageUtils.getAppLabel(PGApp.getContext(),
                                    mMusicItem.getTitle());
                            mMusicItem.setSender(label);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mMusicItem = null;
                            return;
                        }
                    }
                    scheduleRefresh(true);
                } else {
                    return;
                }
            } else if (mMusicItem != null && TextUtils.equals(mMusicItem.getTitle(),
                    newMusic.getTitle())) {

                // Same title means the same source. The checks run in order: a new non-empty
                // sender wins over an avatar change, which wins over a text change, and anything
                // else is taken as a play or pause update that only needs the delayed refresh.
                if (!TextUtils.isEmpty(newMusic.getSender()) && !TextUtils.equals(mMusicItem
                        .getSender(), newMusic.getSender())) {
                    // Replaced and redrawn at once, with a delayed refresh to pick up the playing
                    // state.
                    mMusicItem = newMusic;
                    notifyDataChangedSafely();

                    scheduleRefresh(false);
                } else if (TextUtils.equals(mMusicItem.getSender(), newMusic
                        .getSender()) && newMusic.getAvatar() != null) { // avatar changed
                    mMusicItem = newMusic;
                    scheduleRefresh(false);
                } else if (!TextUtils.isEmpty(newMusic.getSender()) && !TextUtils.equals(
                        mMusicItem.getText(), newMusic.getText())) { // song changed
                    if (!TextUtils.equals(mMusicItem.getText(), newMusic
                            .getText()) || (mMusicItem.getAvatar() == null &&
                            newMusic.getAvatar() != null)) {
                        mMusicItem = newMusic;
                        scheduleRefresh(true);
                    }
                } else { // play, pause
                    scheduleRefresh(false);
                }

            } else if (!TextUtils.isEmpty(newMusic.getSender())) {
                // A different title with a non-empty sender switches the row to the new source; an
                // empty sender from another source is ignored.
                mMusicItem = newMusic;
                scheduleRefresh(true);
            }
        }
    }

    /**
     * At most one older entry is removed before the item is added: a kind-1 entry with the same
     * title, or one with the same sender and title. The list is then re-sorted and a refresh is
     * posted.
     */
    private void insertItem(List<ParsedMessage> dataset, ParsedMessage item) {
        if (dataset == null) {
            dataset = new ArrayList<>();
        }

        // Messages whose title matches the music row's title are dropped while that row exists.
        if (mMusicItem != null && TextUtils.equals(mMusicItem.getTitle(), item
                .getTitle())) {
            return;
        }
        List<ParsedMessage> source = dataset;
        // Every removal is followed by break, so the for-each iterator never advances over a list
        // it has just changed, which would throw ConcurrentModificationException.
        for (ParsedMessage message : source) {
            if (message.getUnreadCount() == 1 && TextUtils.equals(message.getTitle(),
                    item.getTitle())) {
                dataset.remove(message);
                break;
            }

            // For item id 2 the loop stops after the first entry whatever the result. A same-title
            // entry with another sender is merged: if the new text contains the old sender the old
            // entry goes; if the old text contains the new sender the old entry is kept instead of
            // the new one; otherwise the new text becomes "old, new" under the new_message sender.
            // Example: senders A then B with unrelated texts give text "A, B".
            if (item.getId() == 2) {
                if (TextUtils.equals(message.getSender(), item.getSender()) && TextUtils.equals
                        (message.getTitle(), item.getTitle())) {
                    dataset.remove(message);
                } else if (TextUtils.equals(message.getTitle(), item.getTitle())) {
                    if (item.getText().contains(message.getSender())) {
                        dataset.remove(message);
                    } else if (message.getText().contains(item.getSender())) {
                        dataset.remove(message);
                        item = message;
                    } else {
                        item.setText(message.getSender() + ", " + item.getSender());
                        item.setSender(PGApp.getContext().getString(R.string.new_message));
                        dataset.remove(message);
                    }
                }
                break;
            } else if (TextUtils.equals(message.getSender(), item.getSender()) && TextUtils
                    .equals(message.getTitle(), item
                            .getTitle())) {
                dataset.remove(message);
                break;
            }
        }
        dataset.add(item);

        // Sorts by ascending timestamp; while the list is hidden and the panel has not been shown,
        // kind-5 items sort after all others whatever their time. Collections.sort is stable, so
        // equal timestamps keep their current order.
        Collections.sort(dataset, new Comparator<ParsedMessage>() {
            @Override
            public int compare(ParsedMessage o1, ParsedMessage o2) {
                return compareMessages(o1, o2);
            }

            public int compareMessages(ParsedMessage o1, ParsedMessage o2) {
                if (!mUserVisible && mState != 2) {
                    if (o1.getUnreadCount() != 5 && o2.getUnreadCount() == 5) {
                        return -1;
                    } else if (o1.getUnreadCount() == 5 && o2.getUnreadCount() != 5) {
                        return 1;
                    }
                }
                return o1.getTimestamp() < o2.getTimestamp() ? -1
                        : (o1.getTimestamp() == o2.getTimestamp() ? 0 : 1);
            }
        });
        notifyDataChangedSafely();
    }

    /**
     * Posts the change to the PGApp handler instead of notifying directly, so it runs later on
     * that handler's thread; the listener then gets the new count with contentChanged false.
     */
    public void notifyDataChangedSafely() {
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onVisibilityChanged(getItemCount(), false);
                }
            }
        });
    }

    /**
     * Uses the message's status value, the same value removeNotification compares with the
     * notification id; positions without a message fall back to the default id.
     */
    @Override
    public long getItemId(int position) {
        ParsedMessage parsedMessage = getMessage(position);
        if (parsedMessage == null) {
            return super.getItemId(position);
        } else {
            return parsedMessage.getStatus();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MessageViewHolder) holder, position);
    }

    /**
     * Picks the binder by the message's getUnreadCount kind; a null message leaves the holder
     * unchanged. Each binder checks the holder's class and does nothing on a mismatch.
     */
    public void bindItem(MessageViewHolder holder, int position) {
        ParsedMessage item = getMessage(position);
        if (item != null) {
            if (item.getUnreadCount() == 4) {
                bindMusic(holder);
            } else if (item.getUnreadCount() == 5) {
                bindAdContainer(holder);
            } else if (item.getUnreadCount() == 6) {
                bindWeather(holder, item);
            } else if (item.getUnreadCount() == 7) {
                bindPush(holder, item);
            } else {
                bindNotification(holder, item);
            }
        }
    }

    /**
     * Moves the one shared panel view into this row. A view can have only one parent, so any
     * previous container is cleared first; otherwise addView would throw IllegalStateException.
     */
    private void bindAdContainer(MessageViewHolder holder) {
        if (holder instanceof PlainMessageViewHolder && mMusicView != null) {
            PlainMessageViewHolder h = (PlainMessageViewHolder) holder;
            ViewGroup container = (ViewGroup) h.container;
            if (mMusicView.getParent() != null && mMusicView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mMusicView.getParent()).removeAllViews();
            }
            container.removeAllViews();
            container.addView(mMusicView);
        }
    }

    private void bindNotification(MessageViewHolder holder, ParsedMessage item) {
        if (holder instanceof MessageWithCountViewHolder) {
            final MessageWithCountViewHolder h = (MessageWithCountViewHolder) holder;

            // Loads secret packages on the first bind, or again whenever the list is still empty.
            if (mSecretPkgNames == null || mSecretPkgNames.isEmpty()) {
                getSecretPackages();
            }

            h.title.setText(item.getSender());
            h.time.setText(DateHelper.formatTimeAgo(item.getTimestamp()));

            //private notification bar
            if (mSecretPkgNames.indexOf(item.getTitle()) > -1) {
                h.content.setText(R.string.new_message);
            } else {
                h.content.setText(item.getText());
            }

            // The priority value is shown as the count badge; zero or less hides it.
            if (item.getPriority() > 0) {
                h.count.setText(String.valueOf(item.getPriority()));
                h.count.setVisibility(View.VISIBLE);
            } else {
                h.count.setVisibility(View.GONE);
            }

            if (item.getAvatar() != null) {
                h.logo.setImageBitmap(item.getAvatar());
            } else {
                // Without an avatar, Glide loads the icon with the title as model through
                // mModelProvider, decodes it with the shared AppIconDecoder and writes nothing to
                // disk cache; the placeholder shows until it is ready.
                if (mImageCache == null) {
                    mImageCache = new AppIconDecoder();
                }
                Glide.with(h.logo.getContext())
                        .using(mModelProvider, String.class)
                        .from(String.class)
                        .as(Drawable.class)
                        .decoder(mImageCache)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(item.getTitle())
                        .placeholder(R.drawable.ic_icon_big)
                        .into(h.logo);
            }

            // Tapping toggles the slide-and-fade between the row content and its left view.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimationUtils2.slideFadeInOut(h.container, h.leftView);
                }
            });
        }
    }

    private void bindWeather(MessageViewHolder holder, ParsedMessage item) {
        if (holder instanceof NotificationViewHolder &&
                item instanceof WeatherMessage) {
            final NotificationViewHolder h = (NotificationViewHolder) holder;
            final WeatherMessage weatherMessage = (WeatherMessage) item;
            // Texts and icon are set only when weather data with a main section exists; otherwise
            // the holder keeps what it showed before.
            if (weatherMessage.getWeatherInfo() != null && weatherMessage.getWeatherInfo()
                    .getMain() != null) {
                WeatherInfo.CurrentWeather main = weatherMessage.getWeatherInfo().getMain();
                // Title shows "max / min" temperature text, the time field the weather
                // description, and the icon is picked from the condition id with sunrise and
                // sunset.
                CoverUtils.setText(WeatherHelper.getTemperatureText(main.getTemp_max()) + " / " +
                        WeatherHelper
                                .getTemperatureText(main.getTemp_min()), new TextView[]{h.title});
                CoverUtils.setText(WeatherHelper.getWeatherDescription(main.getId()), new TextView[]{h
                        .time});
                CoverUtils.setText(weatherMessage.getText(), new TextView[]{h.content});
                WallpaperLoader.loadWallpaperResource(WeatherHelper.getWeatherIcon
                        (main.getId(), main.getSunrise(), main.getSunset()), h.logo, true);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimationUtils2.slideFadeInOut(h.container, h.leftView);
                }
            });
        }
    }

    private void bindMusic(MessageViewHolder holder) {
        if (holder instanceof MusicViewHolder) {
            final MusicViewHolder h = (MusicViewHolder) holder;
            if (mMusicItem != null) {
                // A selected play button stands for "not playing", so selection is always the
                // inverse of mPlaying.
                h.playButton.setSelected(!mPlaying);

                // Previous and next only record their code and forward the request with the row's
                // title; mPlaying stays as it was until mRefreshTask reads it back.
                h.prevButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOperationCode = 88;
                        h.playButton.setSelected(!mPlaying);
                        MusicController.getInstance().skipToPrevious(v.getContext(),
                                mMusicItem.getTitle());
                    }
                });

                h.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // mPlaying is flipped before MusicController is asked, so the button
                        // changes at once instead of waiting for the next refresh.
                        if (mPlaying) {
                            mOperationCode = 127;
                            mPlaying = false;
                            MusicController.getInstance().pause(v.getContext(),
                                    mMusicItem.getTitle());
                        } else {
                            mOperationCode = 126;
                            mPlaying = true;
                            MusicController.getInstance().play(v.getContext(),
                                    mMusicItem.getTitle());
                        }

                        h.playButton.setSelected(!mPlaying);
                    }
                });

                h.nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOperationCode = 87;
                        h.playButton.setSelected(!mPlaying);
                        MusicController.getInstance().skipToNext(v.getContext(),
                                mMusicItem.getTitle());
                    }
                });

                if (mMusicItem.getAvatar() != null) {
                    h.logo.setImageBitmap(mMusicItem.getAvatar());
                } else {
                    h.logo.setImageResource(R.drawable.ic_notification_music_logo_default);
                }

                // trim() needs a non-null sender and text on the music row.
                h.title.setText(mMusicItem.getSender().trim());
                h.info.setText(mMusicItem.getText().trim());
            }
        }
    }

    private void bindPush(MessageViewHolder holder, ParsedMessage item) {
        if (holder instanceof NotificationPictureViewHolder && item instanceof PushMessage) {
            final NotificationPictureViewHolder h = (NotificationPictureViewHolder) holder;
            final PushMessage push = (PushMessage) item;
            PushNotificationInfo pushInfo = push.getPushInfo();
            if (pushInfo != null) {
                CoverUtils.setText(item.getSender(), new TextView[]{h.title});
                CoverUtils.setText(DateHelper.formatTimeAgo(item.getTimestamp()), new TextView[]{h.time});
                // Type 3 shows picture with caption, 2 picture only, 1 text only; any other type
                // leaves the visibilities as the recycled holder had them.
                switch (pushInfo.getType()) {
                    case 3:
                        CoverUtils.setVisibility(View.VISIBLE, new View[]{h.pictureLayout});
                        CoverUtils.setVisibility(View.VISIBLE, new View[]{h.content});
                        CoverUtils.setVisibility(View.GONE, new View[]{h.textContent});
                        CoverUtils.setText(item.getText(), new TextView[]{h.content});
                        break;
                    case 2:
                        CoverUtils.setVisibility(View.VISIBLE, new View[]{h.pictureLayout});
                        CoverUtils.setVisibility(View.GONE, new View[]{h.content});
                        CoverUtils.setVisibility(View.GONE, new View[]{h.textContent});
                        break;
                    case 1:
                        CoverUtils.setVisibility(View.GONE, new View[]{h.pictureLayout});
                        CoverUtils.setVisibility(View.GONE, new View[]{h.content});
                        CoverUtils.setVisibility(View.VISIBLE, new View[]{h.textContent});
                        CoverUtils.setText(item.getText(), new TextView[]{h.textContent});
                        break;
                }

                String imageUrl = push.getPushInfo().getUrl();
                // The picture is fetched only for a non-empty URL and a non-text type, bypassing
                // the memory cache; the progress bar is hidden on success or failure, and
                // returning false lets Glide still apply the image or its error handling as usual.
                if (!TextUtils.isEmpty(imageUrl) && pushInfo.getType() != 1) {
                    Glide.with(PGApp.getContext())
                            .load(imageUrl.trim())
                            .skipMemoryCache(true)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFirstResource) {
                                    h.progressBar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource,
                                                               String model, Target<GlideDrawable> target,
                                                               boolean isFromMemoryCache,
                                                               boolean isFirstResource) {
                                    h.progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            }).centerCrop().into(h.picture);
                }
            }


            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimationUtils2.slideFadeInOut(h.container, h.leftView);
                }
            });
        }
    }

    /**
     * Cancelling first collapses repeated calls into one run: three track updates within one
     * second give a single refresh 3000 ms after the last one. instant posts it at once.
     */
    private void scheduleRefresh(boolean instant) {
        PGApp.getHandler().removeCallbacks(mRefreshTask);
        if (instant)
            PGApp.getHandler().post(mRefreshTask);
        else
            PGApp.getHandler().postDelayed(mRefreshTask, 3000L);
    }

    /**
     * Works even after release() because ensureItems recreates the list. Example: a music row plus
     * 3 messages gives 4 rows.
     */
    @Override
    public int getItemCount() {
        ensureItems();
        return (mMusicItem == null ? 0 : 1) + mItems.size();
    }

    public void setMessageListener(MessageListener listener) {
        this.mListener = listener;
    }

    /**
     * Every move is refused.
     */
    @Override
    public boolean moveItem(int from, int to) {
        return false;
    }

    /**
     * A pinned swipe reports the item shown, fires onOpen for a kind-5 row and redraws; an
     * unpinned swipe reports it hidden, fires onClose for a kind-5 row and removes it.
     */
    @Override
    public void onSwipeAction(int position, boolean pinned) {
        ParsedMessage message = getMessage(position);
        if (message != null) {
            if (pinned) {
                if (mListener != null) {
                    mListener.onItemShown(message);
                }
                if (message.getUnreadCount() == 5 && mPanelCallback != null) {
                    mPanelCallback.onOpen();
                }
                notifyDataSetChanged();
            } else {
                if (mListener != null) {
                    mListener.onItemHidden(message);
                }
                if (message.getUnreadCount() == 5 && mPanelCallback != null) {
                    mPanelCallback.onClose();
                }
                removeItemSafely(message);
            }
        }
    }

    /**
     * The music row, when present, is row 0 and is the pinned position.
     */
    @Override
    public int getPinnedPosition() {
        return mMusicItem == null ? RecyclerView.NO_POSITION : 0;
    }

    @Override
    public void unpin(RecyclerView.ViewHolder holder) {
        notifyDataSetChanged();
    }

    /**
     * The first item is music panel in case of music exist.
     *
     * @param position position of item
     * @return message item
     */
    public abstract ParsedMessage getMessage(int position);

    /**
     * Ignores the music row: music alone gives false, music plus one message gives true.
     */
    public boolean hasContent() {
        int count = getItemCount();
        return mMusicItem != null ? (count - 1) > 0 : count > 0;
    }

    public boolean hasMusic() {
        return mMusicItem != null;
    }

    /**
     * Whatever the argument, a call while mState is 1 advances it to 2 and stamps the panel item.
     * The list is not re-sorted here, so the changed panel order applies from the next insert.
     */
    public void setUserVisible(boolean used) {
        mUserVisible = used;
        if (mState == 1) {
            mState = 2;
            if (mTimeTracker != null) {
                mTimeTracker.setTimestamp(System.currentTimeMillis());
            }
        }
    }

    public boolean hasAdItems() {
        return hasItemOfType(5);
    }

    /**
     * Scans only mItems, so kind 4, the music row, is never found here.
     */
    public boolean hasItemOfType(int type) {
        if (mItems != null) {
            for (ParsedMessage message : mItems) {
                if (message.getUnreadCount() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes code 4 to each item's source through mapResourceId before dropping the items, then
     * resets the panel state. Unlike clearItems it keeps the music row and the secret package
     * cache.
     */
    public void clearAll() {
        if (mItems != null) {
            dispatchCode(mItems, 4);
            mItems.clear();
        }
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onVisibilityChanged(getItemCount(), true);
        }

        mState = 0;
        mTimeTracker = null;
    }

    /**
     * Deletes kind-6 rows with Iterator.remove, which avoids ConcurrentModificationException
     * during the scan.
     */
    public void removeWeatherItems() {
        if (mItems != null) {
            Iterator<ParsedMessage> iterator = mItems.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getUnreadCount() == 6)
                    iterator.remove();
            }
        }
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onVisibilityChanged(getItemCount(), true);
        }
    }

    /**
     * Items with a null source are skipped.
     */
    private void dispatchCode(List<ParsedMessage> items, int code) {
        for (ParsedMessage item : items) {
            if (item.getSource() != null) {
                item.getSource().mapResourceId(code);
            }
        }
    }

    /**
     * Matches pkg against the title, id against the status and key against the raw data. Only the
     * first match is removed, and the break right after mItems.remove keeps the iterator from
     * being used on the changed list.
     */
    public void removeNotification(String pkg, int id, String key) {
        if (mItems == null) return;
        Iterator<ParsedMessage> itemIterator = mItems.iterator();
        while (itemIterator.hasNext()) {
            ParsedMessage item = itemIterator.next();

            if (TextUtils.equals(pkg, item.getTitle()) && item.getStatus() == id && TextUtils
                    .equals(key, item.getRawData())) {

                mItems.remove(item);
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onVisibilityChanged(getItemCount(), true);
                }
                break;
            }
        }
    }

    /**
     * The music row is never in mItems, so kind 4 is skipped. Removing a kind-5 row also resets
     * mState and drops the tracker, so the next attachMusicPanel starts timing afresh. Any
     * exception is printed and the refresh still runs.
     */
    private void removeItemSafely(ParsedMessage message) {
        try {
            if (message.getUnreadCount() != 4) {
                if (message.getUnreadCount() == 5) {
                    mItems.remove(message);
                    mState = 0;
                    mTimeTracker = null;
                } else {
                    mItems.remove(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onVisibilityChanged(getItemCount(), true);
        }
    }

    /**
     * Also drops the music row and the secret package cache, so the next notification bind reloads
     * secret packages from MessageDao.
     */
    public void clearItems() {
        if (mItems != null) {
            mItems.clear();
        }

        if (mSecretPkgNames != null) {
            mSecretPkgNames.clear();
        }
        mMusicItem = null;
        mState = 0;
        mTimeTracker = null;
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onVisibilityChanged(getItemCount(), true);
        }
    }

    /**
     * Afterwards ensureItems recreates mItems on the next count or lookup, but mSecretPkgNames
     * stays null, so getSecretPackages returns null.
     */
    public void release() {
        clearItems();
        mItems = null;
        mMusicItem = null;
        mSecretPkgNames = null;
        mListener = null;
    }

    /**
     * count is getItemCount, music row included; contentChanged is false for posted refreshes and
     * true after removals and clears.
     */
    public interface MessageListener {
        void onVisibilityChanged(int count, boolean contentChanged);

        void onItemShown(ParsedMessage message);

        void onItemHidden(ParsedMessage message);
    }
}
