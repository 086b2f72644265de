/*
 * Builds ADLogPageDebug's switch items, binds the NET_REQUEST item to a SwitchItemView and taps
 * its switch twice. After each tap it checks the disabled configs that ADLogPageDebug stores and
 * whether LogFilter accepts a message tagged [NET_REQUEST]. The items are looked up by LogConfigE
 * ordinal, so the list must hold one item per enum value, in enum order.
 */
package com.obraren.sceneadsdk.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obraren.debugtools.R;
import com.obraren.debugtools.model.subitem.DebugModelItemSwitchFac.DebugModelItemSwitch;
import com.obraren.debugtools.view.SwitchItemView;
import com.obraren.sceneadsdk.base.log.LogConfigE;
import com.obraren.sceneadsdk.base.log.LogFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADLogPageDebugTest {

    @Test
    public void logSwitchRowStoresDisabledConfigAndLogFilterHonoursIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DebugModelItemSwitch> items = new ADLogPageDebug().createItems();
        assertEquals(LogConfigE.values().length, items.size());
        SwitchItemView row = new SwitchItemView(activity);
        row.bind(items.get(LogConfigE.NET_REQUEST.ordinal()));
        // Before any tap, nothing is disabled, so a message starting with the NET_REQUEST tag
        // passes the filter.
        assertTrue(LogFilter.getInstance().containsEnabledConfig("[NET_REQUEST] get"));

        row.findViewById(R.id.ll_switch).performClick();
        assertArrayEquals(new LogConfigE[]{LogConfigE.NET_REQUEST}, ADLogPageDebug.getDisabledConfigs());
        assertFalse(LogFilter.getInstance().containsEnabledConfig("[NET_REQUEST] get"));
        // Disabling one config leaves messages with other tags, such as AD_LOAD, enabled.
        assertTrue(LogFilter.getInstance().containsEnabledConfig("[AD_LOAD] load"));
        // The item's default value stays true after the tap; the tap changes only the stored
        // disabled set.
        assertTrue(items.get(LogConfigE.NET_REQUEST.ordinal()).getIDebugModelItemSetting().defaultValue());

        row.findViewById(R.id.ll_switch).performClick();
        // The second tap enables the config again, which leaves the stored array empty.
        assertEquals(0, ADLogPageDebug.getDisabledConfigs().length);
        assertTrue(LogFilter.getInstance().containsEnabledConfig("[NET_REQUEST] get"));
    }
}
