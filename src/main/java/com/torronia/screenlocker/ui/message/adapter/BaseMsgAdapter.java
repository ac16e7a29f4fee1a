/*
 * Backs the lock-screen message list, keeping three kinds of state apart: a single music card held
 * outside the list and always shown at position 0, an optional ad message, and the list of other
 * notifications. addMessage sends priority-4 messages to updateMusicMessage and merges all others
 * into the list through mergeMessage, which replaces or combines older entries and re-sorts by
 * timestamp. getMessage maps adapter positions onto this state, and bindItem picks a binder from
 * the message priority. Swipes, removals and clears report to the SwipeListener with the new item
 * count. musicPlaying is refreshed on the main handler by musicRefresher. Subclasses must supply
 * onCreateViewHolder, since this class is abstract and does not provide it.
 */
package com.torronia.screenlocker.ui.message.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.common.WeatherCommon;
import com.torronia.screenlocker.data.PushNotificationInfo;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.operator.ad.IAdSwipeListener;
import com.torronia.screenlocker.operator.music.MusicPlayer;
import com.torronia.screenlocker.ui.cover.touchhelper.PinTouchHelperAdapter;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.message.adapter.viewholder.LRViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.MsgAdLRViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.MsgDefaultLRViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.MsgMusicLRViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.MsgPushNotificationLRViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.MsgWeatherLRViewHolder;
import com.torronia.screenlocker.ui.message.parser.model.KMessage;
import com.torronia.screenlocker.ui.message.parser.model.NotificationAdMessage;
import com.torronia.screenlocker.ui.message.parser.model.NotificationMusicMessage;
import com.torronia.screenlocker.ui.message.parser.model.NotificationWeatherMessage;
import com.torronia.screenlocker.ui.message.parser.model.PushNotificationMessage;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;
import com.torronia.screenlocker.ui.message.utils.ImgUtils;
import com.torronia.screenlocker.utils.PgAnimationUtils;
import com.torronia.screenlocker.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMsgAdapter extends RecyclerView.Adapter implements PinTouchHelperAdapter {

    /**
     * The current music card; it is never stored in messages, so every position lookup shifts by
     * one while it is set.
     */
    protected NotificationMusicMessage musicMessage;
    protected NotificationAdMessage adMessage;
    protected List<KMessage> messages;
    /**
     * Play state shown on the play button. It is flipped at once when the button is tapped, and
     * then re-read from MusicPlayer whenever musicRefresher runs.
     */
    protected boolean musicPlaying;
    /**
     * Last media key requested from the music card, as a KeyEvent key code; -1 until a button is
     * pressed.
     */
    protected int lastAction = -1;

    private List<String> secretPkgNames;
    private boolean keepOrder;
    private SwipeListener swipeListener;
    private AppIconDecoder iconDecoder;
    private View adView;
    private IAdSwipeListener adSwipeListener;
    /**
     * Ad ordering state: 0 means no ad has been placed, 1 means the ad sorts after every other
     * message, and 2 means it was stamped with a time and sorts by timestamp like the rest.
     */
    private int adState = 0;
    /**
     * Passed to Glide, along with iconDecoder, to load an app icon from a package name when a
     * message carries no bitmap.
     */
    private AppIconModelLoader iconLoader = new AppIconModelLoader<>();

    public BaseMsgAdapter() {
        ensureLists();
    }

    protected void ensureMessageList() {
        if (messages == null) {
            messages = new ArrayList<>();
        }
    }

    private void ensureLists() {
        ensureMessageList();
        if (secretPkgNames == null) {
            secretPkgNames = new ArrayList<>();
        }
    }

    /**
     * Loads the secret package list from MessageDao only while the list is empty, skipping null
     * beans and null package names. If the DAO has none, the list stays empty and the DAO is
     * queried again on the next call.
     */
    public List<String> getSecretPkgNames() {
        ensureLists();
        if (secretPkgNames.size() == 0) {
            List<MsgAppBean> bs = MessageDao.getInstance().getAllSecretMsgAppBean();
            if (bs != null) {
                for (MsgAppBean b : bs) {
                    if (secretPkgNames != null && b != null && b.getPkgName() != null) {
                        secretPkgNames.add(b.getPkgName());
                    }
                }
            }
        }
        return secretPkgNames;
    }

    /**
     * Drag reordering is refused; the order always comes from the sort in mergeMessage.
     */
    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * Null input is ignored. A music message refreshes the list at once here, even when
     * updateMusicMessage leaves the card unchanged.
     */
    public void addMessage(KMessage message) {
        if (message == null) return;
        // priority 4: music card
        if (message.getPriority() == 4) {
            updateMusicMessage(message);
            notifyListChanged();
        } else {
            mergeMessage(messages, message);
        }
    }

    /**
     * A null view is ignored. The same adMessage object is reused across calls, and adState is
     * chosen only on the first placement, so a later call only merges the ad again. With keepOrder
     * set, the ad is stamped now and sorted by time (state 2); otherwise it is kept after all
     * messages (state 1).
     */
    public void setAdView(View adView, IAdSwipeListener listener) {
        if (adView != null) {
            this.adSwipeListener = listener;
            this.adView = adView;
            if (adMessage == null) {
                adMessage = new NotificationAdMessage();
            }
            if (adState == 0) {
                if (keepOrder) {
                    adMessage.setTime(System.currentTimeMillis());
                    adState = 2;
                } else {
                    adState = 1;
                }
            }
            addMessage(adMessage);
        }
    }

    /**
     * update music message when music is playing in background
     */
    private void updateMusicMessage(KMessage newMessage) {
        // Runs only when a card already exists or the player reports music playing. An immediate
        // refresh is scheduled when the card is created or its package changes, and a refresh
        // after 3 s for title or icon updates. A change of title is the only case that also
        // refreshes the list straight away.
        if (!(newMessage instanceof NotificationMusicMessage)) {
            return;
        }
        NotificationMusicMessage msg = (NotificationMusicMessage) newMessage;
        if ((musicMessage != null || MusicPlayer.getInstance().isMusicPlaying(PGApp.getAppContext()))) {
            // With no card and an untitled message, the card is built from the player's current
            // track instead. If the app label cannot be read, the card is dropped and nothing is
            // scheduled.
            if (musicMessage == null && TextUtils.isEmpty(msg.getTitle())) {
                MusicInfo musicInfo = MusicPlayer.getInstance()
                        .getCurrentMusicInfo();
                if (musicInfo != null) {
                    musicMessage = new NotificationMusicMessage(musicInfo);
                    if (TextUtils.isEmpty(musicMessage.getTitle())
                            && !TextUtils.isEmpty(musicMessage.getPackageName())) {
                        try {
                            musicMessage
                                    .setSender(PackageUtil.getAppLabel(PGApp.getAppContext(), musicMessage.getPackageName()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            musicMessage = null;
                            return;
                        }
                    }
                    scheduleMusicRefresh(true);
                }
            } else if (musicMessage != null
                    && TextUtils.equals(musicMessage.getPackageName(), msg.getPackageName())) {
                if (!TextUtils.isEmpty(msg.getTitle()) && !TextUtils.equals(musicMessage.getTitle(), msg.getTitle())) {
                    // title changed
                    musicMessage = msg;
                    notifyListChanged();
                    scheduleMusicRefresh(false);
                } else if (TextUtils.equals(musicMessage.getTitle(), msg.getTitle()) && msg.getIcon() != null) {
                    // just update the icon
                    musicMessage = msg;
                    scheduleMusicRefresh(false);
                } else if (!TextUtils.isEmpty(msg.getTitle()) && !TextUtils.equals(musicMessage.getText(), msg.getText())) {
                    boolean shouldNotify = !TextUtils.equals(musicMessage.getText(), msg.getText()) || (musicMessage.getIcon() == null && msg.getIcon() != null);
                    if (shouldNotify) {
                        musicMessage = msg;
                        scheduleMusicRefresh(true);
                    }
                } else {
                    scheduleMusicRefresh(false);
                }
            } else if (!TextUtils.isEmpty(msg.getTitle())) {
                // package name changed
                musicMessage = msg;
                scheduleMusicRefresh(true);
            }
        }
    }

    /**
     * Merges a new message into the list, replacing or combining older entries.
     *
     * @param oldMessage current messages
     * @param newMessage new message
     */
    private void mergeMessage(List<KMessage> oldMessage, KMessage newMessage) {
        // A null argument gets a fresh local list, which is not stored in messages.
        if (oldMessage == null) {
            oldMessage = new ArrayList<>();
        }
        if ((musicMessage != null)
                && TextUtils.equals(musicMessage.getPackageName(), newMessage.getPackageName())) {
            // drop the message from the same package as the music message
            return;
        }

        // Stops after the first match in every case. For a type-2 message the unconditional break
        // below also stops after the first entry, so only messages.get(0), or an earlier
        // priority-1 entry from the same package, is compared.
        for (KMessage msg : oldMessage) {
            if (msg.getPriority() == 1
                    && TextUtils.equals(msg.getPackageName(), newMessage.getPackageName())) {
                oldMessage.remove(msg);
                break;
            }
            if (newMessage.getType() == 2) {
                if (TextUtils.equals(msg.getTitle(), newMessage.getTitle())
                        && TextUtils.equals(msg.getPackageName(),
                        newMessage.getPackageName())) {
                    oldMessage.remove(msg);
                } else if (TextUtils.equals(msg.getPackageName(),
                        newMessage.getPackageName())) {
                    // replace the message single -> multiple
                    if (newMessage.getText().contains(msg.getTitle())) {
                        oldMessage.remove(msg);
                    } else if (msg.getText().contains(newMessage.getTitle())) {
                        oldMessage.remove(msg);
                        newMessage = msg;
                    } else {
                        newMessage.setContent(msg.getTitle() + ", "
                                + newMessage.getTitle());
                        newMessage.setSender(PGApp.getAppContext()
                                .getString(R.string.new_message));
                        oldMessage.remove(msg);
                    }
                }
                break;
            } else {
                if (TextUtils.equals(msg.getTitle(), newMessage.getTitle())
                        && TextUtils.equals(msg.getPackageName(),
                        newMessage.getPackageName())) {
                    oldMessage.remove(msg);
                    break;
                }
            }
        }

        // The message is added whether or not an older entry was removed, so the list size changes
        // by at most one per call.
        oldMessage.add(newMessage);
        Collections.sort(oldMessage, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMessages((KMessage) lhs, (KMessage) rhs);
            }

            public int compareMessages(KMessage message, KMessage o) {
                // Example: an ad with timestamp 100 and a message with timestamp 200. In state 1
                // the message sorts first (-1 against the ad). In state 2, or with keepOrder set,
                // the ad sorts first because 100 < 200.
                if (!keepOrder && adState != 2) {
                    // priority 5: ad
                    if (message.getPriority() != 5 &&
                            o.getPriority() == 5) {
                        // message before ad
                        return -1;
                    }
                    if (message.getPriority() == 5 &&
                            o.getPriority() != 5) {
                        // ad after message
                        return 1;
                    }
                }
                // Timestamps are compared directly, so any gap between them keeps its order.
                return message.getTimestamp() < o.getTimestamp() ? -1
                        : (message.getTimestamp() == o.getTimestamp() ? 0 : 1);
            }
        });

        notifyListChanged();
    }

    /**
     * Posted to the main handler, so it can be called from any thread. The item count handed to
     * the listener is read when the runnable runs, not when it is posted.
     */
    public void notifyListChanged() {
        PGApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                if (swipeListener != null) {
                    swipeListener.onListChanged(getItemCount(), false);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Uses the message status as the stable id; removeMessage matches notification ids against
        // the same field.
        KMessage msg = getMessage(position);
        if (msg == null) {
            return super.getItemId(position);
        } else {
            return msg.getStatus();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LRViewHolder h = (LRViewHolder) holder;
        bindItem(h, position);
    }

    /**
     * Dispatches on priority. Each binder checks the holder type itself and does nothing on a
     * mismatch, and a position with no message binds nothing.
     */
    public void bindItem(LRViewHolder holder, int position) {
        final KMessage msg = getMessage(position);
        if (msg == null) return;
        // priorities: 4 music, 5 ad, 6 weather, 7 push
        if (msg.getPriority() == 4) {
            bindMusicHolder(holder);
        } else if (msg.getPriority() == 5) {
            bindAdHolder(holder);
        } else if (msg.getPriority() == 6) {
            bindWeatherHolder(holder, msg);
        } else if (msg.getPriority() == 7) {
            bindPushHolder(holder, msg);
        } else {
            bindDefaultHolder(holder, msg);
        }
    }

    private void bindAdHolder(LRViewHolder holder) {
        if (holder instanceof MsgAdLRViewHolder && adView != null) {
            MsgAdLRViewHolder viewHolder = (MsgAdLRViewHolder) holder;
            ViewGroup container = (ViewGroup) viewHolder.msgContainer;
            // A View can have only one parent, so the ad is detached from any previous container
            // before being added. removeAllViews also clears everything else in that old parent.
            if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            container.removeAllViews();
            container.addView(adView);
        }
    }

    private void bindDefaultHolder(LRViewHolder holder, final KMessage msg) {
        if (holder instanceof MsgDefaultLRViewHolder) {
            final MsgDefaultLRViewHolder viewHolder = (MsgDefaultLRViewHolder) holder;
            // Because ensureLists runs in the constructor, the list is empty, not null, until read.
            if (secretPkgNames == null || secretPkgNames.isEmpty()) {
                getSecretPkgNames();
            }
            viewHolder.title.setText(msg.getTitle());
            viewHolder.time.setText(TimeUtils.getTimeAgo(msg.getTimestamp()));
            // if in private mode
            if (secretPkgNames.indexOf(msg.getPackageName()) > -1) {
                viewHolder.content.setText(R.string.new_message);
            } else {
                viewHolder.content.setText(msg.getText());
            }
            // The count badge is shown only for counts above zero.
            if (msg.getCount() > 0) {
                viewHolder.count.setText(String.valueOf(msg.getCount()));
                viewHolder.count.setVisibility(View.VISIBLE);
            } else {
                viewHolder.count.setVisibility(View.GONE);
            }
            if (msg.getIcon() != null) {
                viewHolder.logo.setImageBitmap(msg.getIcon());
            } else {
                // Without a bitmap, Glide is given iconLoader, iconDecoder, the package name and
                // the ic_icon_big drawable. iconDecoder is created on first need and then reused.
                if (iconDecoder == null) {
                    iconDecoder = new AppIconDecoder();
                }
                Glide.b(viewHolder.logo.getContext())
                        .a(iconLoader, String.class)
                        .a(String.class)
                        .a(Drawable.class)
                        .b(iconDecoder)
                        .b(DiskCacheStrategy.NONE)
                        .b(msg.getPackageName())
                        .c(R.drawable.ic_icon_big)
                        .a(viewHolder.logo);
            }
            viewHolder.msgContainer
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PgAnimationUtils.animateClick(viewHolder.msgContainer, viewHolder.msgLeft);
                        }
                    });
        }
    }

    private void bindWeatherHolder(LRViewHolder holder, KMessage message) {
        if (holder instanceof MsgWeatherLRViewHolder && message instanceof NotificationWeatherMessage) {
            final MsgWeatherLRViewHolder viewHolder = (MsgWeatherLRViewHolder) holder;

            NotificationWeatherMessage msg = (NotificationWeatherMessage) message;
            // Without weather data, the title, time and icon views keep whatever an earlier bind
            // set on this recycled holder.
            if (msg.getWeatherInfo() != null && msg.getWeatherInfo().getMain() != null) {
                WeatherInfo.CurrentWeather weatherMain = msg.getWeatherInfo().getMain();
                // The title view shows "max / min" temperature and the time view shows the weather
                // description; the icon depends on the condition id and the sunrise and sunset
                // times.
                GCommons.setTextOfViews(WeatherCommon.formatTemperature(weatherMain.getTemp_max()) + " / "
                        + WeatherCommon.formatTemperature(weatherMain.getTemp_min()), viewHolder.title);
                GCommons.setTextOfViews(WeatherCommon.getWeatherDesc(weatherMain.getId()), viewHolder.time);
                GCommons.setTextOfViews(msg.getText(), viewHolder.content);

                // change weather icon
                final int iconRes = WeatherCommon.getWeatherIcon(weatherMain.getId(), weatherMain.getSunrise(), weatherMain.getSunset());
                ImgUtils.setImage(iconRes, viewHolder.logo, true);
            }
            holder.msgContainer
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PgAnimationUtils.animateClick(viewHolder.msgContainer, viewHolder.msgLeft);
                        }
                    });
        }
    }

    private void bindMusicHolder(LRViewHolder holder) {
        if (holder instanceof MsgMusicLRViewHolder) {
            final MsgMusicLRViewHolder viewHolder = (MsgMusicLRViewHolder) holder;
            if (musicMessage != null) {
                // Selected means the button shows the play state, which is the opposite of
                // musicPlaying.
                viewHolder.playButton.setSelected(!musicPlaying);
                viewHolder.prevButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lastAction = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                                viewHolder.playButton.setSelected(!musicPlaying);
                                if ((musicMessage != null) && (!TextUtils.isEmpty(musicMessage.getPackageName()))) {
                                    MusicPlayer.getInstance().previous(v.getContext(), musicMessage.getPackageName());
                                }
                            }
                        });
                viewHolder.playButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // musicPlaying is toggled before the player is asked, so the
                                // button updates immediately. The next musicRefresher run replaces
                                // it with the player's real state.
                                if (musicPlaying) {
                                    lastAction = KeyEvent.KEYCODE_MEDIA_PAUSE;
                                    musicPlaying = false;
                                    if ((musicMessage != null) && (!TextUtils.isEmpty(musicMessage.getPackageName()))) {
                                        MusicPlayer.getInstance().pause(v.getContext(), musicMessage.getPackageName());
                                    }

                                } else {
                                    lastAction = KeyEvent.KEYCODE_MEDIA_PLAY;
                                    musicPlaying = true;
                                    if ((musicMessage != null) && (!TextUtils.isEmpty(musicMessage.getPackageName()))) {
                                        MusicPlayer.getInstance().play(v.getContext(), musicMessage.getPackageName());
                                    }
                                }
                                viewHolder.playButton.setSelected(!musicPlaying);
                            }
                        });
                viewHolder.nextButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lastAction = KeyEvent.KEYCODE_MEDIA_NEXT;
                                viewHolder.playButton.setSelected(!musicPlaying);
                                if ((musicMessage != null) && (!TextUtils.isEmpty(musicMessage.getPackageName()))) {
                                    MusicPlayer.getInstance().next(v.getContext(), musicMessage.getPackageName());
                                }
                            }
                        });
                if (musicMessage.getIcon() != null) {
                    viewHolder.logo.setImageBitmap(musicMessage.getIcon());
                } else {
                    viewHolder.logo.setImageResource(R.drawable.ic_notification_music_logo_default);
                }
                viewHolder.title.setText(musicMessage.getTitle().trim());
                viewHolder.info.setText(musicMessage.getText().trim());
            }
        }
    }

    private void bindPushHolder(LRViewHolder holder, KMessage message) {
        if (holder instanceof MsgPushNotificationLRViewHolder && message instanceof PushNotificationMessage) {
            final MsgPushNotificationLRViewHolder viewHolder = (MsgPushNotificationLRViewHolder) holder;
            PushNotificationMessage msg = (PushNotificationMessage) message;
            PushNotificationInfo pushInfo = msg.getPushInfo();
            if (pushInfo != null) {
                GCommons.setTextOfViews(message.getTitle(), viewHolder.title);
                GCommons.setTextOfViews(TimeUtils.getTimeAgo(msg.getTimestamp()), viewHolder.time);

                // push types: 1 text only, 2 picture only, 3 picture and text
                switch (pushInfo.getType()) {
                    case 1:
                        GCommons.setViewsVisibility(View.GONE, viewHolder.pictureLayout);
                        GCommons.setViewsVisibility(View.GONE, viewHolder.content);
                        GCommons.setViewsVisibility(View.VISIBLE, viewHolder.textContent);
                        GCommons.setTextOfViews(message.getText(), viewHolder.textContent);
                        break;
                    case 2:
                        GCommons.setViewsVisibility(View.VISIBLE, viewHolder.pictureLayout);
                        GCommons.setViewsVisibility(View.GONE, viewHolder.content);
                        GCommons.setViewsVisibility(View.GONE, viewHolder.textContent);
                        break;
                    case 3:
                        GCommons.setViewsVisibility(View.VISIBLE, viewHolder.pictureLayout);
                        GCommons.setViewsVisibility(View.VISIBLE, viewHolder.content);
                        GCommons.setViewsVisibility(View.GONE, viewHolder.textContent);
                        GCommons.setTextOfViews(message.getText(), viewHolder.content);
                        break;
                }

                // load img
                String url = msg.getPushInfo().getUrl();
                // Text-only pushes (type 1) load no picture, even when a URL is present.
                if (!TextUtils.isEmpty(url) && pushInfo.getType() != 1) {
                    Glide.b(PGApp.getAppContext())
                            .a(url.trim())
                            .a(true)
                            .a(new RequestListener<String, GlideDrawable>() {
                                // Both callbacks, the one given an Exception and the one given the
                                // loaded resource, hide the loading bar, so it goes away on
                                // failure as well as on success.
                                @Override
                                public boolean a(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    viewHolder.loadingBar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean a(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    viewHolder.loadingBar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .a()
                            .a(viewHolder.picture);
                }
            }

            holder.msgContainer
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PgAnimationUtils.animateClick(viewHolder.msgContainer, viewHolder.msgLeft);
                        }
                    });
        }
    }

    /**
     * Cancels any pending refresh first, so a burst of calls yields one run. A delayed call made
     * within 3 s of another pushes the refresh back another 3 s.
     */
    private void scheduleMusicRefresh(boolean now) {
        PGApp.getMainHandler().removeCallbacks(musicRefresher);
        if (now) {
            PGApp.getMainHandler().post(musicRefresher);
        } else {
            PGApp.getMainHandler().postDelayed(musicRefresher, 3000);
        }
    }

    @Override
    public int getItemCount() {
        // Also recreates the list after release(), so the count is 0 or 1 instead of failing.
        // Example: a music card and 2 messages give 3.
        ensureMessageList();
        return (musicMessage == null ? 0 : 1) + messages.size();
    }

    public void setSwipeListener(SwipeListener l) {
        swipeListener = l;
    }

    @Override
    public void swipeItem(int position, boolean isSwipeDown) {
        final KMessage msg = getMessage(position);
        if (msg == null) return;
        // A downward swipe keeps the item and only rebinds. Any other swipe removes it through
        // dismissMessage after telling the listeners.
        if (isSwipeDown) {
            if (swipeListener != null) {
                swipeListener.onMessageSwiped(msg);
            }
            if (msg.getPriority() == 5 && adSwipeListener != null) {
                adSwipeListener.onAdSwipeEnd();
            }
            notifyDataSetChanged();
        } else {
            if (swipeListener != null) {
                swipeListener.onMessageDismissed(msg);
            }
            if (msg.getPriority() == 5 && adSwipeListener != null) {
                adSwipeListener.onAdSwipeStart();
            }
            dismissMessage(msg);
        }
    }

    public void clearMessages() {
        if (messages != null) {
            // Each message's action gets status 4 before the list is cleared. The music card is
            // kept, and the ad state is reset so a later setAdView places the ad again.
            setMessagesStatus(messages, 4);
            messages.clear();
        }
        notifyDataSetChanged();
        if (swipeListener != null) {
            swipeListener.onListChanged(getItemCount(), true);
        }
        adState = 0;
        adMessage = null;
    }

    public void clearWeatherMessages() {
        if (messages != null) {
            // Removing through the iterator allows removal while iterating. Only weather entries
            // (priority 6) go; the ad state is not touched.
            Iterator<KMessage> iterator = messages.iterator();
            while (iterator.hasNext()) {
                KMessage next = iterator.next();
                if (next.getPriority() == 6) {
                    iterator.remove();
                }
            }
        }
        notifyDataSetChanged();
        if (swipeListener != null) {
            swipeListener.onListChanged(getItemCount(), true);
        }
    }

    private void setMessagesStatus(List<KMessage> messages, int flag) {
        for (KMessage m : messages) {
            if (m.getAction() != null) {
                m.getAction().setStatus(flag);
            }
        }
    }

    /**
     * An entry is removed only when the package, the id (compared with the status) and the tag
     * (compared with the notification id) all match. Only the first match is removed, and the list
     * is refreshed only when something was removed.
     */
    public void removeMessage(String pkgName, int id, String tag) {
        if (messages != null) {
            for (KMessage m : messages) {
                if (!TextUtils.equals(pkgName, m.getPackageName()) ||
                        id != m.getStatus() ||
                        !TextUtils.equals(tag, m.getNotificationId())) {
                    continue;
                }
                messages.remove(m);
                notifyDataSetChanged();
                if (swipeListener != null) {
                    swipeListener.onListChanged(getItemCount(), true);
                }
                break;
            }
        }
    }

    private void dismissMessage(KMessage m) {
        try {
            // the music card is not kept in the message list
            if (m.getPriority() != 4) {
                if (m.getPriority() == 5) {
                    messages.remove(m);
                    adState = 0;
                    adMessage = null;
                } else {
                    messages.remove(m);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        if (swipeListener != null) {
            swipeListener.onListChanged(getItemCount(), true);
        }
    }

    /**
     * Unlike clearMessages, this also drops the music card and the secret package list. That list
     * is reloaded from MessageDao on its next read.
     */
    public void clearAll() {
        if (messages != null) {
            messages.clear();
        }
        if (secretPkgNames != null) {
            secretPkgNames.clear();
        }
        musicMessage = null;
        adState = 0;
        adMessage = null;
        notifyDataSetChanged();
        if (swipeListener != null) {
            swipeListener.onListChanged(getItemCount(), true);
        }
    }

    /**
     * Leaves messages and secretPkgNames null. getItemCount and getSecretPkgNames recreate them,
     * but methods that do not check first are not safe to call until then.
     */
    public void release() {
        clearAll();
        messages = null;
        musicMessage = null;
        secretPkgNames = null;
        swipeListener = null;
    }

    protected KMessage getMessage(int position) {
        // Example with a music card and 3 messages: position 0 is the card, position 3 is
        // messages.get(2), and position 4 returns null.
        if (hasMusicMessage()) {
            if (position == 0) {
                // First item always be music item.
                return musicMessage;
            } else if ((position - 1 >= 0) && (position - 1 < messages.size())) {
                return messages.get(position - 1);
            }
        } else if ((position >= 0) && (position < messages.size())) {
            return messages.get(position);
        }
        return null;
    }

    public boolean hasItems() {
        // Excludes the music card. Example: a card and no messages give a count of 1, so the
        // result is false.
        return musicMessage != null ? getItemCount() - 1 > 0 : getItemCount() > 0;
    }

    public boolean hasMusicMessage() {
        return musicMessage != null;
    }

    /**
     * keepOrder changes only future sorts. Any call while the ad is in state 1 moves it to state 2
     * and stamps it with the current time, whatever isHigh is.
     */
    public void setSortOrder(boolean isHigh) {
        keepOrder = isHigh;
        if (adState == 1) {
            adState = 2;
            if (adMessage != null) {
                adMessage.setTime(System.currentTimeMillis());
            }
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when the music card occupies position 0 and -1 when there is none.
        return musicMessage == null ? -1 : 0;
    }

    @Override
    public void dismissHolder(RecyclerView.ViewHolder h) {
        notifyDataSetChanged();
    }

    public interface SwipeListener {
        void onMessageSwiped(KMessage message);

        void onMessageDismissed(KMessage message);

        /**
         * simulateSwipe is true when an item was removed or the list was cleared, and false for
         * refreshes from notifyListChanged.
         */
        void onListChanged(int count, boolean simulateSwipe);
    }

    private Runnable musicRefresher = new Runnable() {
        @Override
        public void run() {
            // Reads the real play state from MusicPlayer, replacing the value set by button taps,
            // then refreshes on the main handler.
            musicPlaying = MusicPlayer.getInstance().isMusicPlaying(PGApp.getAppContext());
            notifyListChanged();
        }
    };

    public boolean hasAdMessage() {
        return hasMessageType(5);
    }

    /**
     * A card added through addMessage with priority 4 is held outside messages, so it is not found
     * here.
     */
    public boolean hasMessageType(int priority) {
        if (messages != null) {
            for (KMessage msg : messages) {
                if (msg.getPriority() == priority) {
                    return true;
                }
            }
        }
        return false;
    }
}
