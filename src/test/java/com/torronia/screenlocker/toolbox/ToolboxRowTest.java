package com.torronia.screenlocker.toolbox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.adapter.ToolBoxAdapter;
import com.torronia.screenlocker.weather.CoverOnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ToolboxRowTest {

    /** The toolbox row keeps one add tile after apps are picked and after one is removed in edit mode. */
    @Test
    public void rowShowsOneAddTile() throws Exception {
        Apps.install("com.example.maps", "Maps");
        Apps.install("com.example.notes", "Notes");
        View cover = CoverOnScreen.show();
        ViewGroup toolbox = cover.findViewById(R.id.lock_layout_toolbox);
        Finger.tap(toolbox, toolbox.getChildAt(0));
        Finger.frames(cover, 1000);
        RecyclerView tiles = cover.findViewById(R.id.toolbox_rv_add_app);

        tiles.getChildAt(0).performClick();
        View picker = Windows.find(R.id.sidrbar);
        Windows.idleUntil(() -> picker.findViewById(R.id.app_classify_pb).getVisibility() == View.GONE);
        for (String name : new String[]{"Maps", "Notes"}) {
            Finger.touchLetter(picker.findViewById(R.id.sidrbar), name.substring(0, 1));
            Windows.idleUntil(() -> Windows.shows(name));
            Windows.withText(picker, name).performClick();
        }
        cover.findViewById(R.id.toolbox_content_iv_close_app).performClick();
        Finger.frames(cover, 100);
        assertEquals("[com.example.maps, com.example.notes, add]", row(tiles));
        assertEquals(3, tiles.getChildCount());

        tiles.getChildAt(2).performClick();
        Finger.frames(cover, 100);
        tiles.getChildAt(0).findViewById(R.id.iv_status).performClick();
        cover.findViewById(R.id.toolbox_content_iv_close_app).performClick();
        Finger.frames(cover, 100);
        assertEquals("[com.example.notes, add]", row(tiles));
        assertEquals(2, tiles.getChildCount());
    }

    private static String row(RecyclerView tiles) {
        ToolBoxAdapter adapter = (ToolBoxAdapter) tiles.getAdapter();
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            packages.add(adapter.getItem(i).getPackageName());
        }
        return packages.toString();
    }
}
