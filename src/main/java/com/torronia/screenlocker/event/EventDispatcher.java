/*
 * Routes events by integer type to registered handlers through one process-wide instance. register
 * files each handler under its type in a Hashtable and keeps that list sorted highest priority
 * first; dispatch walks a copy of the matching list and, per handler mode, runs it inline, posts
 * it through PGApp's handler or posts it to BackgroundThread, stopping after a handler reports
 * consumed. The boolean result only tells whether any handler was registered for the type, not
 * whether one acted.
 */
package com.torronia.screenlocker.event;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 添加分发事件,
 */
public class EventDispatcher {

  private EventDispatcher() {
  }

  /**
   * Holder class defers creating the instance until getInstance first reads it; JVM class
   * initialization makes that creation happen once even with concurrent callers.
   */
  private static final class SingletonHolder {
    static final EventDispatcher instance = new EventDispatcher();
  }

  public static EventDispatcher getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Maps event type to its handlers, highest priority first. Hashtable synchronizes single map
   * calls, but the lists inside are plain ArrayLists that register and unregister change with no
   * lock of their own.
   */
  Hashtable<Integer, List<EventHandler>> handlers = new Hashtable<Integer, List<EventHandler>>();


  /**
   * Creates the list on first use for a type, appends, then re-sorts the whole list. Duplicates
   * are not checked, so registering one handler twice delivers each event to it twice;
   * Collections.sort is stable, so equal priorities keep registration order.
   */
  public void register(EventHandler handler) {
    List<EventHandler> handlerList = handlers.get(handler.getType());
    if (handlerList == null) {
      handlerList = new ArrayList<EventHandler>();
      handlers.put(handler.getType(), handlerList);
    }
    handlerList.add(handler);
    Collections.sort(handlerList, new Comparator<EventHandler>() {
      public int compare(EventHandler e1, EventHandler e2) {
        // Subtraction yields descending order: priorities 5 and 1 give 1 - 5 = -4, placing 5
        // first.
        return e2.getPriority() - e1.getPriority(); // 从高到低
      }
    });
  }

  /**
   * Null is ignored. ArrayList.remove(Object) drops only the first equal entry, and an emptied
   * list stays in the map.
   */
  public void unregister(EventHandler handler) {
    if (handler == null) {
      return;
    }
    List<EventHandler> handlerList = handlers.get(handler.getType());
    if (handlerList != null) {
      handlerList.remove(handler);
    }
  }

  /**
   * For events that carry only a type: no payload and flags 0.
   */
  public boolean dispatch(int type) {
    return dispatch(new Event(type));
  }

  /**
   * Returns true as soon as the loop starts, so a type with an empty list still returns false, and
   * one with handlers returns true even if each was posted elsewhere.
   */
  public boolean dispatch(Event event) {
    boolean needkeep = false;
    if (!handlers.isEmpty()) {
      List<EventHandler> handlerList = handlers.get(event.getType());
      if (handlerList != null) {
        // A copy: a handler may unregister itself (CoverSettingView) while the event is delivered.
        for (EventHandler handler : new ArrayList<EventHandler>(handlerList)) {
          needkeep = true;
          byte mode = handler.getMode();
          // mode 0: main thread, mode 2: background thread, otherwise the calling thread
          if (mode == 0 && !ProcessUtils.isMainProcess()) {
            PGApp.getHandler().post(new DispatchTask(handler, event));
          } else if (mode == 2 && ProcessUtils.isMainProcess()) {
            BackgroundThread.post(new DispatchTask(handler, event));
          } else {
            handler.handle(event);
          }

          // Read right after the handler was run or posted, so for a posted task it reflects the
          // flag before that task's handle runs. A consumed flag keeps the event from
          // lower-priority handlers.
          if (!handler.isConsumed()) {
            continue;
          }
          break;
        }
      }
    }
    return needkeep;
  }

  /**
   * Wraps one handler call with its event so it can run on another thread; both are fixed when
   * dispatch creates the task.
   */
  static class DispatchTask implements Runnable {

    private EventHandler handler;
    private Event event;

    public DispatchTask(EventHandler handler, Event event) {
      this.handler = handler;
      this.event = event;
    }

    @Override
    public void run() {
      handler.handle(event);
    }
  }
}
