/*
 * Pairs a BalanceData object with an int balance in one bean; until set, balanceList reads as null
 * and balance as 0.
 */
package com.bm.engine.ui.mine.model;

import com.fenrobex.base.utils.BaseBean;

public class TempBalance extends BaseBean {
    private BalanceData balanceList;
    private int balance;

    public BalanceData getBalanceList() {
        return balanceList;
    }

    public void setBalanceList(BalanceData balanceList) {
        this.balanceList = balanceList;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
