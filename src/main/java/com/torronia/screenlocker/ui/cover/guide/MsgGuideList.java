/*
 * Process-wide list of guide messages. It holds at least the default ad message whenever a message
 * is requested, and getNextMessage returns the first message whose shouldDisplay is true.
 */
package com.torronia.screenlocker.ui.cover.guide;

import com.torronia.screenlocker.ui.cover.guide.msg.GuideMessage;
import com.torronia.screenlocker.ui.cover.guide.msg.TorroNiaAdMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgGuideList {
    private static MsgGuideList instance;
    private List<GuideMessage> messages;

    private MsgGuideList() {
        messages = new ArrayList<>();
        addDefaultMessage();
    }

    public static MsgGuideList getInstance() {
        if (instance == null) {
            synchronized (MsgGuideList.class) {
                if (instance == null) {
                    instance = new MsgGuideList();
                }
            }
        }
        return instance;
    }

    public synchronized void addDefaultMessage(){
        messages.add(new TorroNiaAdMessage());
    }

    public synchronized void clear() {
        if (messages != null) messages.clear();
    }

   public synchronized GuideMessage getNextMessage() {
       // An emptied list, for example after clear, is reseeded with the default message before the
       // search.
       if (messages.size() == 0) {
           addDefaultMessage();
       }

       for (GuideMessage message : messages) {
           if (message.shouldDisplay()) {
               // Only the returned message gets its show time set; null comes back when no message
               // passes shouldDisplay.
               message.setShowTime(System.currentTimeMillis());
               return message;
           }
       }
       return null;
   }
}
