/*
 * Drives the address list and address form screens of a freshly logged-in user and checks each
 * result against the in-process store. Saved forms must become the user's store addresses, exactly
 * one address stays the default, edits change an existing record rather than adding one, and
 * deleting the default hands the flag to the address that remains. The test keeps references to
 * Store.Address records and reads their fields after later actions, so it relies on the store
 * updating those same objects. The last steps open the list in two caller modes and check what a
 * row click returns to each.
 */
package com.zaltara.milk;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltara.milk.Bean.AddressBean;
import com.zaltara.milk.Dialog.WarnDialog;
import com.zaltara.milk.UI.Addr.AddressActivity;
import com.zaltara.milk.UI.Addr.EditAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTest {

    @Test
    public void addsEditsDeletesSetsTheDefaultAndPicksForEachCaller() throws Exception {
        Store.User user = loggedIn(newUser());
        AddressActivity list = start(AddressActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.recycle);
        // The empty-state view showing means the new user's list has loaded, so the add button is
        // pressed on a ready screen.
        Wait.until(() -> list.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.btn_add).performClick();
        // The intent the list fired is reused twice: its extras start the form, and the same
        // intent is later passed to receiveResult as the request the list waits on.
        Intent add = started(EditAddressActivity.class);
        save(start(EditAddressActivity.class, add.getExtras()), "王五", "13800000001", "文三路1号", false);
        List<Store.Address> saved = addresses(user);
        assertEquals(1, saved.size());
        Store.Address first = saved.get(0);
        // Joining all fields checks the whole record in one assert. The area text is the region
        // picker's first choice, and the trailing 1 shows that a user's first address becomes the
        // default without the switch being pressed.
        assertEquals("王五/13800000001/浙江省杭州市西湖区/文三路1号/翠苑小区/3幢101/1", first.consignee + "/" + first.tel + "/"
                + first.address + "/" + first.address_name + "/" + first.area + "/" + first.number + "/" + first.is_defualt);

        save(start(EditAddressActivity.class, null), "赵六", "13800000002", "天目山路2号", true);
        Store.Address second = addresses(user).get(1);
        // Saving a second address as default clears the flag on the first, so the result reads
        // 0/1, and the user's address_id follows the new default.
        assertEquals("0/1", first.is_defualt + "/" + second.is_defualt);
        assertEquals(second.address_id, user.address_id);
        // Handing RESULT_OK back for the add request makes the list reload; it then shows both
        // rows in store order, with the default badge only on the second.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        Wait.until(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.txt_default).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.txt_default).getVisibility());
        assertEquals("赵六", key(row(rows, 1).findViewById(R.id.kv_name)));

        row(rows, 0).findViewById(R.id.txt_edit).performClick();
        EditAddressActivity edit = start(EditAddressActivity.class, started(EditAddressActivity.class).getExtras());
        assertEquals("王五", text(edit, R.id.kv_name));
        assertEquals("浙江省杭州市西湖区", value(edit, R.id.kv_addr));
        type(edit, R.id.kv_menpai, "5幢202");
        edit.findViewById(R.id.btn_commit).performClick();
        Wait.until(edit::isFinishing);
        // Only the door number was retyped, and the count stays at 2, so the edit updated the
        // first record in place instead of adding a new one.
        assertEquals("5幢202", first.number);
        assertEquals(2, addresses(user).size());

        // Deleting the default row through the confirm dialog leaves one address, and the store
        // makes it the default again.
        next(WarnDialog.class, row(rows, 1).findViewById(R.id.txt_del)).findViewById(R.id.txt_ensure).performClick();
        Wait.until(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, addresses(user).size());
        assertEquals("1", first.is_defualt);

        // With C_FLAG "good" a row click sets RESULT_OK and returns the name, phone and id as
        // separate string extras, plus the full address text in C_FLAG3.
        AddressActivity checkout = start(AddressActivity.class, extras("C_FLAG", "good"));
        row(checkout.findViewById(R.id.recycle), 0).findViewById(R.id.lly_click).performClick();
        Intent back = shadowOf(checkout).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        assertEquals("王五/13800000001/" + first.address_id, back.getStringExtra("C_FLAG") + "/"
                + back.getStringExtra("C_FLAG2") + "/" + back.getStringExtra("id"));
        assertTrue(back.getStringExtra("C_FLAG3").contains("5幢202"));

        // With C_FLAG "user" the same click returns an AddressBean parcelable inside the
        // TAG_BUNDLE bundle instead.
        AddressActivity mine = start(AddressActivity.class, extras("C_FLAG", "user"));
        row(mine.findViewById(R.id.recycle), 0).findViewById(R.id.lly_click).performClick();
        AddressBean bean = shadowOf(mine).getResultIntent().getBundleExtra("TAG_BUNDLE").getParcelable("C_FLAG");
        assertEquals(first.address_id, bean.getAddress_id());
    }

    /** Fills the form (the area from the region picker's first choice) and saves it. */
    private static void save(EditAddressActivity form, String consignee, String tel, String street, boolean asDefault)
            throws Exception {
        type(form, R.id.kv_name, consignee);
        type(form, R.id.kv_tel, tel);
        form.findViewById(R.id.kv_addr).performClick();
        // The region dialog is confirmed without a choice, so every saved address gets the
        // picker's first area.
        ShadowDialog.getLatestDialog().findViewById(R.id.util_addr_ensure).performClick();
        type(form, R.id.edit_addrdetail, street);
        type(form, R.id.kv_xiaoqu, "翠苑小区");
        type(form, R.id.kv_menpai, "3幢101");
        if (asDefault) {
            form.findViewById(R.id.nav_default).performClick();
        }
        form.findViewById(R.id.btn_commit).performClick();
        // Waiting for the form to finish and then checking RESULT_OK makes every call confirm that
        // the save succeeded, not just that the button was pressed.
        Wait.until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /**
     * The store's address list is shared by all users, so it is filtered by user_id while keeping
     * store order; index 0 is this user's oldest address.
     */
    private static List<Store.Address> addresses(Store.User user) {
        List<Store.Address> list = new ArrayList<>();
        for (Store.Address a : store().addresses) {
            if (a.user_id.equals(user.user_id)) {
                list.add(a);
            }
        }
        return list;
    }
}
