/*
 * Row holder that, when constructed, puts the description from DailyUpdateGsonBean into the
 * update_content view inside the container.
 */
package com.torronia.screenlocker.ui.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;

public class UpdateViewHolder extends MessageBaseViewHolder {

	private TextView updateContent;

	public UpdateViewHolder(View itemView) {
		super(itemView);
		updateContent = (TextView) container.findViewById(R.id.update_content);
		applyUnsupportDesc();
	}

	private void applyUnsupportDesc() {
		// If the view is missing or the description is null or empty, the layout's own text stays.
		if (updateContent != null) {
			String desc = DailyUpdateGsonBean.restore().getUnsupportDesc();
			if (!TextUtils.isEmpty(desc)) {
				updateContent.setText(desc);
			}
		}
	}
}
