/*
 * A dialog with four PickerViews, a start pair and an end pair, whose values are preset from the
 * stored notification duration and passed to a listener on confirm. The pickers are found and
 * filled in initContent, which must have run before show reads them. The pickers named minute get
 * 00 to 23 and those named second get 00 to 59.
 */
package com.torronia.screenlocker.ui.message.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.views.dialog.BaseDialog;

public class TimeRangeDialog extends BaseDialog implements View.OnClickListener {

  private PickerView startMinutePicker, startSecondPicker;
  private PickerView endMinutePicker, endSecondPicker;

  public TimeRangeDialog(Context context) {
    super(context, R.style.DefaultDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showCentered();
  }

  @Override
  protected void initContent() {
    View startEndTime = inflater.inflate(R.layout.dialog_startend_time, null);
    setContentView(startEndTime);

    startMinutePicker = (PickerView) startEndTime.findViewById(R.id.time_pv_start_min);
    startSecondPicker = (PickerView) startEndTime.findViewById(R.id.time_pv_start_sec);
    endMinutePicker   =   (PickerView) startEndTime.findViewById(R.id.time_pv_end_min);
    endSecondPicker = (PickerView) startEndTime.findViewById(R.id.time_pv_end_sec);

    TextView confirm = (TextView) startEndTime.findViewById(R.id.time_tv_confirm);
    TextView Cancel = (TextView) startEndTime.findViewById(R.id.time_tv_cancel);
    startMinutePicker.setType(0);
    startSecondPicker.setType(1);
    endMinutePicker.setType(0);
    endSecondPicker.setType(1);

    confirm.setOnClickListener(this);
    Cancel.setOnClickListener(this);
  }

  @Override
  public void show() {
    super.show();

    try {
      // The stored value must split on commas into exactly four entries, in start-min, start-sec,
      // end-min, end-sec order, each matching a picker's zero-padded text such as "08"; any other
      // count leaves every picker at its middle default, and an unmatched entry leaves that picker
      // unchanged.
      String notificationDuration = LockerConfig.getNotificationDurationTime();
      String[] items = notificationDuration.split(",");
      if (items.length == 4) {
        startMinutePicker.setSelected(items[0]);
        startSecondPicker.setSelected(items[1]);
        endMinutePicker.setSelected(items[2]);
        endSecondPicker.setSelected(items[3]);
      }
    } catch (Exception e) {
      if (e != null) {
        e.printStackTrace();
      }
    }
  }

  public interface OnTimeRangeSetListener {
    public void onTimeRangeSet(String startMin, String startSec, String endMin, String endSec);
  }

  private OnTimeRangeSetListener timeRangeListener;

  public void setOnTimeRangeSetListener(OnTimeRangeSetListener listener) {
    this.timeRangeListener = listener;
  }

  @Override
  public void onClick(View v) {
    // The dialog closes before the click is handled, for both buttons.
    dismiss();
    switch (v.getId()) {
      case R.id.time_tv_confirm:
        if (timeRangeListener != null) {
          // Reports the four current centre values as their zero-padded strings.
          timeRangeListener.onTimeRangeSet(startMinutePicker.getSelected(), startSecondPicker.getSelected(),
              endMinutePicker.getSelected(), endSecondPicker.getSelected());
        }
      // Confirm falls through into this case, which only breaks.
      case R.id.time_tv_cancel:
        break;
    }
  }
}
