/*
 * Holds a result code, a message and a result carrying a grade record (a grade plus two integer
 * tube values) and a list of dated experience groups. Each group has a total and a list of
 * individual experience log entries. Callers read getResult().getGrade() for the grade block and
 * getResult().getExpLogDetailed() for the groups, whose entries come from getExpLogList(). No
 * field has a setter.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class LevelDetailedBean {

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

        private GradeBean grade;
        private List<ExpLogDetailedBean> expLogDetailed;

        public GradeBean getGrade() {
            return grade;
        }

        public List<ExpLogDetailedBean> getExpLogDetailed() {
            return expLogDetailed;
        }

        public static class GradeBean {

            private int grade;
            private int half_tube;
            private int full_tube;

            public int getGrade() {
                return grade;
            }

            public int getHalf_tube() {
                return half_tube;
            }

            public int getFull_tube() {
                return full_tube;
            }
        }

        public static class ExpLogDetailedBean {

            /**
             * The group date is a plain String, while each entry inside the group holds its time
             * as a CreateTimeBean, so the two levels cannot be compared without converting one
             * form to the other.
             */
            private String createTime;
            /**
             * totalExp and each entry's exp are Strings, not numbers, so summing or comparing them
             * needs parsing first; multiple is the only int quantity on an entry.
             */
            private String totalExp;
            private List<ExpLogListBean> expLogList;

            public String getCreateTime() {
                return createTime;
            }

            public String getTotalExp() {
                return totalExp;
            }

            public List<ExpLogListBean> getExpLogList() {
                return expLogList;
            }

            public static class ExpLogListBean {

                private int type;
                private String title;
                private String remark;
                private CreateTimeBean createTime;
                private int multiple;
                private String exp;

                public int getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getRemark() {
                    return remark;
                }

                public CreateTimeBean getCreateTime() {
                    return createTime;
                }

                public int getMultiple() {
                    return multiple;
                }

                public String getExp() {
                    return exp;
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
