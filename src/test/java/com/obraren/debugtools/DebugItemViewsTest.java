/*
 * Robolectric tests for the debug settings rows. Each test binds a row view to a model that a
 * factory builds from an anonymous settings interface. It then clicks views and checks the shown
 * text, drawables, dialog state or clipboard. Callback arguments collect in changes, which starts
 * empty in each test because JUnit creates a new instance per test method. Dialog contents are
 * reached by child position, so the tests depend on the child order of the dialog layouts.
 */
package com.obraren.debugtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraren.debugtools.model.subitem.DebugModelItemButtonFac;
import com.obraren.debugtools.model.subitem.DebugModelItemChangeFac;
import com.obraren.debugtools.model.subitem.DebugModelItemCopyFac;
import com.obraren.debugtools.model.subitem.DebugModelItemEditFac;
import com.obraren.debugtools.model.subitem.DebugModelItemSwitchFac;
import com.obraren.debugtools.model.subitem.ExpandItem;
import com.obraren.debugtools.view.ButtonItemView;
import com.obraren.debugtools.view.ChangeItemView;
import com.obraren.debugtools.view.CopyItemView;
import com.obraren.debugtools.view.EditItemView;
import com.obraren.debugtools.view.SwitchItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugItemViewsTest {

    /**
     * A fully set-up Activity gives the views a themed context and a window that can host dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Collects callback arguments in call order so tests can compare them as a list.
     */
    private final List<Object> changes = new ArrayList<>();

    private static TextView text(ViewGroup v, int id) {
        return v.findViewById(id);
    }

    /**
     * Returns the first child under android.R.id.content, which is the root view the dialog set as
     * its content.
     */
    private static ViewGroup dialogContent(Dialog d) {
        return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void switchRowBindsAndFlipsImageAndCallsOnChangeValue() {
        SwitchItemView view = new SwitchItemView(activity);
        view.bind(DebugModelItemSwitchFac.initializeItem(new DebugModelItemSwitchFac.DebugModelItemSwitch.ISettingSwitch() {
            public String showTitle() { return "log"; }
            public boolean defaultValue() { return false; }
            public boolean canClick() { return true; }
            public void onChangeValue(Context c, boolean open) { changes.add(open); }
        }));
        ImageView icon = view.findViewById(R.id.iv_item_button);
        assertEquals("log", text(view, R.id.tv_item_title).getText().toString());
        // Before any click the icon must come from the closed drawable, matching defaultValue
        // false.
        assertEquals(R.drawable.icon_switch_close, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // One click on the switch area flips the state once. The icon becomes the open drawable
        // and onChangeValue receives true exactly once.
        view.findViewById(R.id.ll_switch).performClick();
        assertEquals(R.drawable.icon_switch_open, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList((Object) true), changes);
    }

    @Test
    public void changeRowOpensSelectDialogAndAppliesChoice() {
        final ExpandItem test = new ExpandItem() {
            public String showTitle() { return "测试服"; }
            public Object data() { return "http://127.0.0.1"; }
        };
        ChangeItemView view = new ChangeItemView(activity);
        view.bind(DebugModelItemChangeFac.initializeItem(new DebugModelItemChangeFac.DebugModelItemChange.ISettingChange() {
            public String showTitle() { return "host"; }
            public String changePageTitle() { return "pick"; }
            public List<ExpandItem> defaultValue() { return Arrays.asList(test); }
            public String defaultChange() { return "正式服"; }
            public void onChangeValue(Context c, ExpandItem item) { changes.add(item); }
        }));
        // Before any choice, the content shows defaultChange unchanged.
        assertEquals("正式服", text(view, R.id.tv_item_content).getText().toString());
        view.findViewById(R.id.tv_item_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialogContent(dialog).getChildAt(0)).getChildAt(0).performClick();
        assertSame(test, changes.get(0));
        // The shown text joins the chosen item's title and data with a newline.
        assertEquals("测试服\nhttp://127.0.0.1", text(view, R.id.tv_item_content).getText().toString());
        // Choosing an option must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editRowOpensEditItemDialogAndAppliesAcceptedText() {
        EditItemView view = new EditItemView(activity);
        view.bind(DebugModelItemEditFac.initializeItem(new DebugModelItemEditFac.DebugModelItemEdit.ISettingEdit() {
            public String showTitle() { return "uid"; }
            public String defaultValue() { return "1"; }
            public String rightButtonShow() { return "改"; }
            public String editDialogTitleShow() { return "uid?"; }
            // Accepts only non-empty input, so the test can check both the rejected and the
            // accepted path.
            public boolean onChangeValue(Context c, String value) { changes.add(value); return !value.isEmpty(); }
        }));
        assertEquals("改", text(view, R.id.tv_item_button).getText().toString());
        view.findViewById(R.id.tv_item_button).performClick();
        // Child 0 of this content is the input field and child 1 is the confirm button.
        ViewGroup content = dialogContent(ShadowDialog.getLatestDialog());
        ((EditText) content.getChildAt(0)).setText("");
        content.getChildAt(1).performClick();
        // The empty entry was rejected, so the row still shows the default "1".
        assertEquals("1", text(view, R.id.tv_item_content).getText().toString());
        // content is not fetched again, so this step passes only if the row shows the same dialog
        // views again.
        view.findViewById(R.id.tv_item_button).performClick();
        ((EditText) content.getChildAt(0)).setText("42");
        content.getChildAt(1).performClick();
        // onChangeValue saw both attempts in order: the rejected empty string, then "42".
        assertEquals(Arrays.asList((Object) "", "42"), changes);
        // The accepted value replaces the shown content.
        assertEquals("42", text(view, R.id.tv_item_content).getText().toString());
    }

    @Test
    public void buttonRowShowsTitleAndCallsOnClick() {
        ButtonItemView view = new ButtonItemView(activity);
        view.bind(DebugModelItemButtonFac.initializeItem(new DebugModelItemButtonFac.DebugModelItemButton.ISettingButton() {
            public String showTitle() { return "clear"; }
            public void onClick(Context c) { changes.add(c); }
        }));
        assertEquals("clear", text(view, R.id.tv_button).getText().toString());
        view.findViewById(R.id.tv_button).performClick();
        // A size of 1 proves onClick ran exactly once; the context it received is not checked.
        assertEquals(1, changes.size());
    }

    @Test
    public void copyRowCopiesShownValueToClipboard() {
        CopyItemView view = new CopyItemView(activity);
        view.bind(DebugModelItemCopyFac.initializeItem(new DebugModelItemCopyFac.DebugModelItemCopy.ISettingCopy() {
            public String showTitle() { return "id"; }
            public String defaultValue() { return "device-1"; }
        }));
        // Clicking the copy button should put the bound defaultValue on the clipboard.
        view.findViewById(R.id.tv_item_button).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item in the clipboard's primary clip.
        assertEquals("device-1", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
