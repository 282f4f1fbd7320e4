/*
 * Models a reply for one month: the month label, a numeric total_money, and a doubly nested list
 * of entries, each with goods name, order number, amount, creation time and three int codes.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class CumulativeIncomeBean {

    private int resultcode;
    private String msg;
    private ResultBean result;

    public int getResultcode() {
        return resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String month;
        /**
         * total_money is a double while each entry's amount is a string, so summing entries to
         * check the total means parsing strings first.
         */
        private double total_money;
        /**
         * The list sits two levels down, reached as getList().getList(); the X suffix keeps the
         * wrapper's name apart from the inner ListBean.
         */
        private ListBeanX list;

        public String getMonth() {
            return month;
        }

        public double getTotal_money() {
            return total_money;
        }

        public ListBeanX getList() {
            return list;
        }

        public static class ListBeanX {

            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {

                private String goodsName;
                private String order_no;
                private String amount;
                private CreateTimeBean create_time;
                /**
                 * status, withdraw and operate are int codes from the server, not decoded here;
                 * absent keys read as 0.
                 */
                private int status;
                private int withdraw;
                private int operate;

                public String getGoodsName() {
                    return goodsName;
                }

                public String getOrder_no() {
                    return order_no;
                }

                public String getAmount() {
                    return amount;
                }

                public CreateTimeBean getCreate_time() {
                    return create_time;
                }

                public int getStatus() {
                    return status;
                }

                public int getWithdraw() {
                    return withdraw;
                }

                public int getOperate() {
                    return operate;
                }

                public static class CreateTimeBean {

                    private long time;

                    public long getTime() {
                        return time;
                    }
                }
            }
        }
    }
}
