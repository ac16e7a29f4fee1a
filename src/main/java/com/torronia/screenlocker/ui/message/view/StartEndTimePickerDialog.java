/*
 * Dialog with four pickers for a start and an end time, each split into minutes and seconds. On
 * show it preselects the pickers from the saved notification duration setting. On confirm it
 * passes the four selected strings to the registered ITimeListener. Saving the choice is left to
 * that listener.
 */
package com.torronia.screenlocker.ui.message.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.views.dialog.PinDialog;

public class StartEndTimePickerDialog extends PinDialog implements View.OnClickListener {

    private PickerView startMinPicker;
    private PickerView startSecPicker;
    private PickerView endMinPicker;
    private PickerView endSecPicker;
    private ITimeListener timeListener;

    public StartEndTimePickerDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View view = inflater.inflate(R.layout.dialog_startend_time, null);
        setContentView(view);
        startMinPicker = (PickerView) view.findViewById(R.id.time_pv_start_min);
        startSecPicker = (PickerView) view.findViewById(R.id.time_pv_start_sec);
        endMinPicker = (PickerView) view.findViewById(R.id.time_pv_end_min);
        endSecPicker = (PickerView) view.findViewById(R.id.time_pv_end_sec);
        TextView confirm = (TextView) view.findViewById(R.id.time_tv_confirm);
        TextView cancel = (TextView) view.findViewById(R.id.time_tv_cancel);

        // 0: minute picker, 1: second picker
        startMinPicker.setType(0);
        startSecPicker.setType(1);
        endMinPicker.setType(0);
        endSecPicker.setType(1);

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        try {
            String timeString = LockerConfig.getNotificationDurationTime();
            // The setting is read as four comma-separated fields: start minute, start second, end
            // minute, end second. For example, "10,30,12,00" selects 10 and 30 for the start and
            // 12 and 00 for the end.
            String[] times = timeString.split(",");
            // Any other field count leaves the pickers as they are; an exception while reading or
            // applying the setting is only printed, so the dialog still shows.
            if (times.length == 4) {
                startMinPicker.setSelected(times[0]);
                startSecPicker.setSelected(times[1]);
                endMinPicker.setSelected(times[2]);
                endSecPicker.setSelected(times[3]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTimeListener(ITimeListener listener) {
        this.timeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses first; only confirm reports the selection, so cancel just closes
        // the dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.time_tv_confirm:
                if (timeListener != null) {
                    timeListener.onTimeSelected(startMinPicker.getSelected(), startSecPicker.getSelected(), endMinPicker.getSelected(), endSecPicker.getSelected());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Values arrive as the pickers' selected strings, in the same start-then-end,
     * minute-then-second order as the saved setting.
     */
    public interface ITimeListener {
        void onTimeSelected(String startMin, String startSec, String endMin, String endSec);
    }

}
