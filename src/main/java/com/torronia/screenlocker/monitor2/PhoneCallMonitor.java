/*
 * Recognizes in-call screens, as a BaseMonitor, while a call is under way. As a call-state
 * listener it starts MonitorManager and adds itself when a call rings or is dialed, and removes
 * itself when either kind ends. matchesTarget accepts the component recorded earlier or any entry
 * of a fixed table of in-call and caller-screen activities, and a table hit is passed to
 * setComponent so later checks can match it through the first test.
 */
package com.torronia.screenlocker.monitor2;

import android.content.ComponentName;

import com.torronia.screenlocker.monitor.BaseMonitor;
import com.torronia.screenlocker.monitor.MonitorManager;
import com.torronia.screenlocker.receiver.PhoneReceiver;
import com.torronia.screenlocker.ui.cover.util.CoverComponentUtils;

public class PhoneCallMonitor extends BaseMonitor implements PhoneReceiver.CallStateListener {

  private static PhoneCallMonitor instance;

  /**
   * Package and activity pairs from stock telephony apps and caller-screen apps. The scan stops at
   * the first entry isSameActivity accepts, so a repeated entry is never reached after its first
   * copy.
   */
  private static final ComponentName[] inCallScreens = {
      new ComponentName("com.android.incallui", "com.android.incallui.MSimInCallActivity"),
      new ComponentName("com.android.phone", "com.android.phone.InCallScreen"),
      new ComponentName("com.android.phone", "com.android.phone.OppoIgnoreInComingCallScreen"),
      new ComponentName("com.android.phone", "com.android.phone.OppoInCallScreen"),
      new ComponentName("com.google.android.dialer", "com.android.incallui.InCallActivity"),
      new ComponentName("com.amazon.uhura", "com.amazon.incallui.InCallActivity"),
      new ComponentName("com.android.contacts", "com.android.incallui.InCallActivity"),
      new ComponentName("com.android.dialer", "com.android.incallui.InCallActivity"),
      new ComponentName("com.android.dialer", "com.android.incallui.InCallActivity2"),
      new ComponentName("com.android.dialer", "com.android.incallui.MSimInCallActivity"),
      new ComponentName("com.android.dialer", "com.android.incallui.msim.MSimInCallActivity"),
      new ComponentName("com.android.incallui", "com.android.incallui.EZInCallActivity"),
      new ComponentName("com.android.incallui", "com.android.incallui.InCallActivity"),
      new ComponentName("com.android.incallui", "com.android.incallui.InCallScreen"),
      new ComponentName("com.android.incallui", "com.android.incallui.IncomingStrangerSave"),
      new ComponentName("com.android.incallui", "com.android.incallui.OppoInCallActivity"),
      new ComponentName("com.android.incallui", "com.android.incallui.SecInCallActivity"),
      new ComponentName("com.android.phone", "com.android.phone.HolsterInCallScreen"),
      new ComponentName("com.android.phone", "com.android.phone.InCallScreenOnProximity"),
      new ComponentName("com.android.phone", "com.android.phone.InCallScreen_DSDA"),
      new ComponentName("com.android.phone", "com.android.phone.MSimInCallScreen"),
      new ComponentName("com.android.phone", "com.android.phone.MiuiInCallScreen"),
      new ComponentName("com.android.phone", "com.android.phone.SemcInCallScreen"),
      new ComponentName("com.android.phone", "com.android.phone.SomcInCallScreen"),
      new ComponentName("com.asus.asusincallui", "com.asus.asusincallui.InCallActivity"),
      new ComponentName("com.lge.ltecall", "com.lge.ltecall.volte.view.VoIPCallScreen"),
      new ComponentName("com.pantech.app.vt", "com.pantech.app.vt.gui.InCallAct"),
      new ComponentName("com.sec.imsphone", "com.sec.imsphone.InCallScreen"),
      new ComponentName("com.sec.imsphone.ui", "com.sec.imsphone.ui.InCallScreen"),
      new ComponentName("com.lge.ltecall", "com.lge.ltecall.VoIPCallScreen"),
      new ComponentName("com.sec.imsphone.ui", "com.sec.imsphone.ui.InCallScreen"),
      new ComponentName("com.android.phone", "com.android.phone.DoubleInCallScreenActivity"),
      new ComponentName("com.android.incallui", "com.android.incallui.OppoSlidingDrawerInCallActivity"),
      new ComponentName("com.lge.ltecall", "com.lge.ltecall.videocall.ui.IncomingCallActivity"),
      new ComponentName("com.android.server.telecom", "com.android.server.telecom.IncomingCallActivity"),
      new ComponentName("com.android.phone", "com.android.phone.InVTCallScreen"),
      new ComponentName("com.android.phone", "com.android.phone.vt.VTInCallScreen"),
      new ComponentName("com.pantech.app.vt", "com.pantech.app.vt.PCUVoLTETopActivity"),
      new ComponentName("com.pantech.app.vt", "com.pantech.app.vtcom.pantech.app.vt.gui.VTMainActivity"),
      new ComponentName("com.pantech.app.vt", "com.pantech.app.vt.gui.VTMainActivity"),
      new ComponentName("com.ciamedia.caller.id", "com.ciamedia.caller.id.wic.AfterCallLoaderActivity"),
      new ComponentName("com.adaffix.publisher.tr.android", "com.ciamedia.caller.id.wic.AfterCallLoaderActivity"),
      new ComponentName("com.androminigsm.fscifree", "com.isodroid.fsci.view.CallActivity"),
      new ComponentName("com.youmail.callerid", "com.youmail.callerid.activity.IncomingCallToast"),
      new ComponentName("com.kdvdevelopers.callscreen.trial", "com.kdvdevelopers.callscreen.trial.IncomingCallActivity"),
      new ComponentName("com.examobile.callback", "com.examobile.callback.CallActivity"),
      new ComponentName("org.taiga.avesha.videocallid", "org.taiga.avesha.vcicore.callhandler.InCallActivity"),
      new ComponentName("pearl.fullscreen.callerid", "pearl.fullscreen.callerid.AcceptCall"),
      new ComponentName("com.zoiper.android.app", "com.zoiper.android.ui.InCallScreen"),
      new ComponentName("com.app.muae", "com.app.muae.ui.incall.InCallActivity"),
      new ComponentName("com.motorola.audiomonitor", "com.motorola.audiomonitor.uis.TTMIncomingCallActivity"),
      new ComponentName("com.wroclawstudio.screencaller", "com.wroclawstudio.screencaller.ui.InCallActivity"),
      new ComponentName("com.mobius.rainbow", "com.mobius.rainbow.RingActivity"),
      new ComponentName("com.mobius.rainbow", "com.mobius.rainbow.CallActivity"),
      new ComponentName("com.wroclawstudio.screencaller", "com.wroclawstudio.screencaller.UI.InCallActivity"),
      new ComponentName("kr.co.iwix.xsquare", "com.rajaraman.interceptincomingcall.IncomingCallActivity"),
      new ComponentName("com.kdvdevelopers.callscreen.light", "com.kdvdevelopers.callscreen.light.IncomingCallActivity"),
      new ComponentName("com.stechsolutions.customize.callerscreen", "com.stechsolutions.customize.callerscreen.MyCallerTheme10"),
      new ComponentName("fullscreen.callerid.hdcaller.details", "fullscreen.callerid.hdcaller.details.FullScreenCaller_RingingActivity"),
      new ComponentName("com.android.server.telecom", "com.android.server.telecom.CallActivity"),
      new ComponentName("com.android.server.telecom", "com.android.server.telecom.PrivilegedCallActivity"),
      new ComponentName("com.skt.prod.phone", "com.skt.prod.phone.activities.phone.TPhoneActivity "),
      new ComponentName("hdcaller.customizecallerscreen.fullscreenid", "hdcaller.customizecallerscreen.fullscreenid.Hd_RingingActivity"),
      new ComponentName("shubhmobi.fullscreen.hdcallerid", "shubhmobi.fullscreen.hdcallerid.InCallActivitytheme"),
      new ComponentName("com.samsung.android.incallui", "com.android.incallui.InCallActivity"),
  };


  private PhoneCallMonitor() {
    instance = this;
  }

  public static PhoneCallMonitor getInstance() {
    if (instance == null) {
      synchronized (PhoneCallMonitor.class) {
        if (instance == null) {
          instance = new PhoneCallMonitor();
        }
      }
    }
    return instance;
  }

  /**
   * Tests the recorded component first, so once a table hit has been stored the scan is skipped
   * while that screen stays on top; otherwise the whole table is scanned.
   */
  @Override public boolean matchesTarget(ComponentName componentName) {
    return CoverComponentUtils.isSameActivity(component, componentName)||
        matchesInCallScreen(componentName);
  }

  @Override
  public String getMonitorName() {
    return "PhoneCallMonitor";
  }

  /**
   * Ringing and outgoing calls start MonitorManager before adding this monitor, on every such
   * event; ended calls only remove it, and any other state changes nothing. getInstance() returns
   * this same object, since the private constructor stores itself.
   */
  @Override public void onCallStateChanged(PhoneReceiver.CallState state, String number) {
    if(state == PhoneReceiver.CallState.IncomingRing || state == PhoneReceiver.CallState.Outgoing){
      MonitorManager.getInstance().start();
      MonitorManager.getInstance().addMonitor(getInstance());
    }else if(state == PhoneReceiver.CallState.IncomingEnd || state == PhoneReceiver.CallState.OutgoingEnd){
      MonitorManager.getInstance().removeMonitor(getInstance());
    }
  }

  /**
   * Linear scan of the table. On a hit the table's own entry, not the passed name, is handed to
   * setComponent, and the result is true; no hit leaves the stored component untouched.
   */
  private boolean matchesInCallScreen(ComponentName componentName) {
    boolean found = false;
    for (ComponentName inCallScreen : inCallScreens) {
      if (CoverComponentUtils.isSameActivity(inCallScreen, componentName)) {
        super.setComponent(inCallScreen);
        found = true;
        break;
      }
    }
    return found;
  }
}
