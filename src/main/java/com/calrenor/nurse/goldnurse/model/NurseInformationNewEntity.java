/*
 * Holds a result code, a message and a result that combines three parts: a list of basic profile
 * records, an order list block and an evaluation list block. Callers go through getResult() and
 * then getBasicInfo(), getOrderlist().getList() or getEvaluationList().getList(). The two blocks
 * wrap their lists in an extra object, so both the block and its list may be null. One TimeBean,
 * declared on ResultBean, serves the creation times of both orders and evaluations.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class NurseInformationNewEntity {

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

        /**
         * basicInfo is a List even though each record describes one person, so reading a single
         * profile means taking an element, which fails on an empty or null list.
         */
        private List<BasicInfoBean> basicInfo;
        private OrderlistBean orderlist;
        private EvaluationListBean evaluationList;

        public List<BasicInfoBean> getBasicInfo() {
            return basicInfo;
        }

        public OrderlistBean getOrderlist() {
            return orderlist;
        }

        public EvaluationListBean getEvaluationList() {
            return evaluationList;
        }

        public static class TimeBean {

            private long time;

            public long getTime() {
                return time;
            }
        }

        /**
         * Several numeric-looking profile values (distance, workYear, serviceNumber, praiseRate)
         * are Strings and are returned unparsed; sex and isVotePeople are ints whose values are
         * not interpreted in this class.
         */
        public static class BasicInfoBean {

            private String name;
            private int sex;
            private String distance;
            private String hospital;
            private String departmentName;
            private String workYear;
            private int isVotePeople;
            private String url;
            private String serviceNumber;
            private String praiseRate;

            public String getName() {
                return name;
            }

            public int getSex() {
                return sex;
            }

            public String getDistance() {
                return distance;
            }

            public String getHospital() {
                return hospital;
            }

            public String getDepartmentName() {
                return departmentName;
            }

            public String getWorkYear() {
                return workYear;
            }

            public int getIsVotePeople() {
                return isVotePeople;
            }

            public String getUrl() {
                return url;
            }

            public String getServiceNumber() {
                return serviceNumber;
            }

            public String getPraiseRate() {
                return praiseRate;
            }
        }

        public static class OrderlistBean {

            private List<ListBeanX> list;

            public List<ListBeanX> getList() {
                return list;
            }

            /**
             * ListBeanX matches NurseInformationAllOrrdersEntity.ResultBean.ListBean field for
             * field, but the two types are unrelated, so moving data between them means copying
             * each field.
             */
            public static class ListBeanX {

                private String id;
                private String priceTitle;
                private int SCHEDULE;
                private String name;
                private String address;
                private String detail_address;
                /**
                 * create_time refers to the TimeBean of ResultBean, which this class can name
                 * directly because it is nested inside ResultBean.
                 */
                private TimeBean create_time;
                private String sub_title;
                private String order_no;
                private String serverPrice;

                public String getId() {
                    return id;
                }

                public String getPriceTitle() {
                    return priceTitle;
                }

                public int getSCHEDULE() {
                    return SCHEDULE;
                }

                public String getName() {
                    return name;
                }

                public String getAddress() {
                    return address;
                }

                public String getDetail_address() {
                    return detail_address;
                }

                public TimeBean getCreate_time() {
                    return create_time;
                }

                public String getSub_title() {
                    return sub_title;
                }

                public String getOrder_no() {
                    return order_no;
                }

                public String getServerPrice() {
                    return serverPrice;
                }
            }
        }

        public static class EvaluationListBean {

            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * These are the same fields as the evaluation entries of
             * NurseInformationAllEvaluatesEntity. e_create_time uses the shared TimeBean, so
             * reading it is getE_create_time().getTime() after a null check.
             */
            public static class ListBean {

                private String e_phone;
                private TimeBean e_create_time;
                private String e_content;
                private String url;

                public String getE_phone() {
                    return e_phone;
                }

                public TimeBean getE_create_time() {
                    return e_create_time;
                }

                public String getE_content() {
                    return e_content;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
