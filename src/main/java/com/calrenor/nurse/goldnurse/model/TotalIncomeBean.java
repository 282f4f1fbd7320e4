/*
 * Holds a response with a message, an int result code and a nested Result carrying five amount
 * fields (balance, cash withdrawal, cumulative, withdrawals, settlement). The amounts are kept as
 * strings rather than numbers, so callers must parse them before doing arithmetic. Every field has
 * a plain getter and setter.
 */
package com.calrenor.nurse.goldnurse.model;

public class TotalIncomeBean {

    private String msg;
    private Result result;
    /**
     * Being a primitive int, resultcode reads 0 until it is set.
     */
    private int resultcode;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    public int getResultcode() {
        return resultcode;
    }

    /**
     * Result is a non-static inner class, so each instance belongs to an enclosing
     * TotalIncomeBean. Code outside the bean needs an outer instance to construct one.
     */
    public class Result {

        private String balance;
        /**
         * The underscore spelling is kept in the field, getter and setter names.
         */
        private String cash_withdrawal;
        private String cumulative;
        private String withdrawals;
        private String settlement;

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setCash_withdrawal(String cash_withdrawal) {
            this.cash_withdrawal = cash_withdrawal;
        }

        public void setCumulative(String cumulative) {
            this.cumulative = cumulative;
        }

        public void setWithdrawals(String withdrawals) {
            this.withdrawals = withdrawals;
        }

        public void setSettlement(String settlement) {
            this.settlement = settlement;
        }

        public String getBalance() {
            return balance;
        }

        public String getCash_withdrawal() {
            return cash_withdrawal;
        }

        public String getCumulative() {
            return cumulative;
        }

        public String getWithdrawals() {
            return withdrawals;
        }

        public String getSettlement() {
            return settlement;
        }
    }
}
