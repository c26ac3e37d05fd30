/*
 * Checks two helpers under Robolectric: the two-decimal input filter on a real EditText, and the
 * mapping of repair status and pay type codes to display text.
 */
package com.fenrobex.base.utils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Test
    public void amountKeepsTwoDecimals() {
        EditText money = new EditText(RuntimeEnvironment.getApplication());
        money.setFilters(new InputFilter[]{new PointLengthFilter()});
        money.setText("3.1");
        // With the filter set, "3.1" takes the 4 but refuses the 5, which would be a third
        // decimal; a whole number such as "12" still grows to "123".
        money.append("4");
        money.append("5");
        assertEquals("3.14", money.getText().toString());
        money.setText("12");
        money.append("3");
        assertEquals("123", money.getText().toString());
        money.setText("3.14");
        // Edits inside the text are filtered too: a digit inserted before the point is allowed,
        // and replacing the two decimals with two others keeps the value valid.
        money.getText().insert(0, "1");
        assertEquals("13.14", money.getText().toString());
        money.getText().replace(3, 5, "56");
        assertEquals("13.56", money.getText().toString());
    }

    @Test
    public void appendFlagOverridesRepairStatus() {
        // An append flag of "1" wins over status "5", which with flag "0" gives 完成; a null status
        // or an unknown pay type gives an empty string.
        assertEquals("追加支付", OrderUtils.getReapirOrderStatus("5", "1"));
        assertEquals("待支付", OrderUtils.getReapirOrderStatus("1", "0"));
        assertEquals("完成", OrderUtils.getReapirOrderStatus("5", "0"));
        assertEquals("", OrderUtils.getReapirOrderStatus(null, "0"));
        assertEquals("余额", OrderUtils.getPayType("3"));
        assertEquals("", OrderUtils.getPayType("0"));
    }
}
