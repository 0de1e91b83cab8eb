/*
 * Covers delivery-address editing for a user who already has an address and for one shown the
 * first-address form, plus a failed load. MyAccountActivity opens AdressDetailActivity, whose add
 * row opens EditAddressActivity, whose province field starts SelectCityActivity. The picker's
 * result goes back to the editor by hand through shadowOf(...).receiveResult. After a submit the
 * detail screen is reopened to confirm what was saved.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.base.view.letter.LetterScroller;
import com.bravelix.taoapp.activity.personcenter.AdressDetailActivity;
import com.bravelix.taoapp.activity.personcenter.EditAddressActivity;
import com.bravelix.taoapp.activity.personcenter.MyAccountActivity;
import com.bravelix.taoapp.activity.personcenter.SelectCityActivity;

import org.junit.Test;

public class AddressTest extends AppTestBase {

    /**
     * Looks for the row whose label matches by building each adapter view and clicks that
     * TextView, not the list row. The test fails if no row matches.
     */
    private static void pick(View list, String name, int textId) {
        ListView lv = (ListView) list;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView makes getView build a fresh row, so every row can be read even if
            // the list is not laid out.
            TextView t = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(textId);
            if (t.getText().toString().equals(name)) {
                t.performClick();
                return;
            }
        }
        fail("no " + name);
    }

    private static SelectCityActivity openPicker(EditAddressActivity edit) {
        click(edit, R.id.textViewsheng);
        return next(edit, SelectCityActivity.class);
    }

    private static void returnPick(SelectCityActivity select, EditAddressActivity edit) {
        // The picker finishes itself after the last pick. Its result code and intent are then
        // replayed into the editor as an activity result.
        assertTrue(select.isFinishing());
        shadowOf(edit).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
    }

    @Test
    public void editAddressWithRegionPicker() throws Exception {
        loginAs("13800138000", "123456");
        MyAccountActivity account = openAccount();
        click(account, R.id.textViewharvest);
        AdressDetailActivity detail = next(account, AdressDetailActivity.class);
        waitFor(() -> text(detail, R.id.textViewname).equals("张三"));
        assertEquals("上海市上海市浦东新区", text(detail, R.id.textViewarea));
        click(detail, R.id.relativeadd);
        EditAddressActivity edit = next(detail, EditAddressActivity.class);
        // With an existing address the bianmaLay row is hidden. On the first-address form below it
        // is visible.
        assertEquals(View.GONE, edit.findViewById(R.id.bianmaLay).getVisibility());
        SelectCityActivity select = openPicker(edit);
        View provinces = select.findViewById(R.id.provinceListView);
        // Only these index letters are offered for the province list.
        assertArrayEquals(new String[] {"B", "G", "J", "S", "Z"},
                ((LetterScroller) provinces.findViewById(R.id.viewVLetterScroller)).getLetters());
        // Province, city and county are picked in turn, each list filled by the previous choice.
        pick(provinces.findViewById(R.id.viewVLetterList), "浙江省", R.id.tvIndexName);
        pick(select.findViewById(R.id.cityListView), "杭州市", R.id.tvName);
        pick(select.findViewById(R.id.countyListView), "西湖区", R.id.tvName);
        returnPick(select, edit);
        assertEquals("浙江省", text(edit, R.id.textViewsheng));
        assertEquals("杭州市", text(edit, R.id.textViewshi));
        ((EditText) edit.findViewById(R.id.textViewjiedao)).setText("文三路1号");
        click(edit, R.id.textViewsubmit);
        waitFor(edit::isFinishing);
        assertTrue(toastShown("修改成功！"));
        click(account, R.id.textViewharvest);
        AdressDetailActivity after = next(account, AdressDetailActivity.class);
        waitFor(() -> text(after, R.id.textViewjiedao).equals("文三路1号"));
        // The area text joins province, city and county with no separator.
        assertEquals("浙江省杭州市西湖区", text(after, R.id.textViewarea));
    }

    @Test
    public void firstAddressChecksPhoneAndPicksCityProvince() throws Exception {
        loginAs("13900139000", "654321");
        MyAccountActivity account = openAccount();
        click(account, R.id.textViewharvest);
        AdressDetailActivity detail = next(account, AdressDetailActivity.class);
        // The detail screen is ready once its action label reads 修改地址.
        waitFor(() -> text(detail, R.id.textviewadd).equals("修改地址"));
        click(detail, R.id.relativeadd);
        EditAddressActivity edit = next(detail, EditAddressActivity.class);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.bianmaLay).getVisibility());
        // The send-code button applies the phone checks in order: empty, then format, then the
        // server's registered-number answer.
        click(edit, R.id.vSendCode1);
        assertTrue(toastShown("请输入手机号码"));
        ((EditText) edit.findViewById(R.id.textViewphone)).setText("12345");
        click(edit, R.id.vSendCode1);
        assertTrue(toastShown("请输入正确的手机号码"));
        ((EditText) edit.findViewById(R.id.textViewphone)).setText("13900139000");
        click(edit, R.id.vSendCode1);
        waitFor(() -> toastShown("该手机号已注册"));
        SelectCityActivity select = openPicker(edit);
        pick(select.findViewById(R.id.provinceListView).findViewById(R.id.viewVLetterList), "上海市",
                R.id.tvIndexName);
        // For 上海市 the city list is hidden and the picker goes straight to counties.
        assertEquals(View.INVISIBLE, select.findViewById(R.id.cityListView).getVisibility());
        pick(select.findViewById(R.id.countyListView), "徐汇区", R.id.tvName);
        returnPick(select, edit);
        assertEquals("上海市", text(edit, R.id.textViewsheng));
        assertEquals("徐汇区", text(edit, R.id.textViewxian));
        ((EditText) edit.findViewById(R.id.textViewname)).setText("李四");
        ((EditText) edit.findViewById(R.id.textViewjiedao)).setText("漕溪路2号");
        click(edit, R.id.textViewsubmit);
        waitFor(edit::isFinishing);
        click(account, R.id.textViewharvest);
        AdressDetailActivity after = next(account, AdressDetailActivity.class);
        waitFor(() -> text(after, R.id.textViewname).equals("李四"));
        // The province also fills the city slot, so 上海市 appears twice in the area text.
        assertEquals("上海市上海市徐汇区", text(after, R.id.textViewarea));
    }

    @Test
    public void addressLoadFailureStillOpensAnEmptyForm() throws Exception {
        loginAs("13800138000", "123456");
        MyAccountActivity account = openAccount();
        // The proxy now points at a port with no listener, so the address load fails with the
        // network-error toast.
        System.setProperty("http.proxyPort", "1");
        click(account, R.id.textViewharvest);
        AdressDetailActivity detail = next(account, AdressDetailActivity.class);
        waitFor(() -> toastShown("网络连接错误 >_<"));
        click(detail, R.id.relativeadd);
        EditAddressActivity edit = next(detail, EditAddressActivity.class);
        // Even after a failed load the form opens with empty fields and an editable phone.
        assertEquals("", text(edit, R.id.textViewname));
        assertTrue(edit.findViewById(R.id.textViewphone).isEnabled());
    }
}
