/*
 * Guide row that, after the base lookups, finds update_content inside the container. At
 * construction it fills that view with the description stored in DailyUpdateGsonBean.
 */
package com.torronia.screenlocker.ui.message.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;

public class SwipeGuideViewUnsupportHolder extends SwipeGuideViewHolder {
    private TextView updateContent;

    public SwipeGuideViewUnsupportHolder(View view) {
        super(view);
        // The search runs within msgContainer, so update_content must be a descendant of it.
        updateContent = (TextView) msgContainer.findViewById(R.id.update_content);
        bindUnsupportDesc();
    }

    private void bindUnsupportDesc() {
        // A layout without the view leaves this null, and the text is then skipped. An empty
        // description keeps the layout's own text.
        if (updateContent != null) {
            String unsupport = DailyUpdateGsonBean.restore().getUnsupportDesc();
            if (!TextUtils.isEmpty(unsupport)) {
                updateContent.setText(unsupport);
            }
        }
    }

}
