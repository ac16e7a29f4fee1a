package com.torronia.screenlocker.toolbox;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.ui.adapter.ToolBoxAdapter;
import com.torronia.screenlocker.ui.adapter.ToolBoxAppAdapter;
import com.torronia.screenlocker.ui.cover.toolbox.index.SideBar;
import com.torronia.screenlocker.weather.CoverOnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolboxRulesTest {

    /**
     * The picker files apps under the initial of their name (Chinese names by their pinyin
     * initial, others under "#", social apps also under the recommended heading); at most five
     * are taken, and the toolbox drops its add tile when full.
     */
    @Test
    public void pickerLettersAndFiveAppLimit() throws Exception {
        Apps.install("com.tencent.mm", "微信");
        Apps.install("com.example.bank", "中国银行");
        Apps.install("com.example.maps3d", "3D Maps");
        Apps.install("com.example.alarm", "Alarm");
        Apps.install("com.example.books", "Books");
        Apps.install("com.example.calendar", "Calendar");
        View cover = CoverOnScreen.show();
        RecyclerView tiles = cover.findViewById(R.id.toolbox_rv_add_app);
        tiles.getChildAt(0).performClick();
        View picker = Windows.find(R.id.sidrbar);
        Windows.idleUntil(() -> picker.findViewById(R.id.app_classify_pb).getVisibility() == View.GONE);

        List<String> headings = new ArrayList<>();
        for (ToolBoxApp item : ((ToolBoxAppAdapter) ((RecyclerView) picker.findViewById(R.id.recyclerView)).getAdapter()).getItems()) {
            if (item.isCategory()) {
                headings.add(item.getSortLetters());
            } else if (item.getAppName().equals("中国银行") || item.getAppName().equals("3D Maps")) {
                headings.add(item.getAppName() + ":" + item.getSortLetters());
            }
        }
        assertEquals("[*, A, B, C, S, W, Z, 中国银行:Z, #, 3D Maps:#]", headings.toString());

        SideBar bar = picker.findViewById(R.id.sidrbar);
        String[][] picks = {{"W", "微信"}, {"Z", "中国银行"}, {"#", "3D Maps"}, {"A", "Alarm"}, {"B", "Books"}, {"C", "Calendar"}};
        for (String[] pick : picks) {
            Finger.touchLetter(bar, pick[0]);
            Windows.idleUntil(() -> Windows.shows(pick[1]));
            Windows.withText(picker, pick[1]).performClick();
        }
        Windows.idleUntil(() -> Windows.shows("You can add up to 5 apps"));
        assertTrue(Windows.shows("You can add up to 5 apps"));
        assertEquals(5, ToolboxAppDao.getIns().getAllSelectAppBeanCount());

        cover.findViewById(R.id.toolbox_content_iv_close_app).performClick();
        ToolBoxAdapter toolbox = (ToolBoxAdapter) tiles.getAdapter();
        assertEquals(5, toolbox.getItemCount());
        for (int i = 0; i < toolbox.getItemCount(); i++) {
            assertTrue(toolbox.getItem(i).getPackageName().startsWith("com."));
        }
    }
}
