/*
 * Holds a result code, a message and a result that pairs one knowledge item (a name and an integer
 * type) with an evaluation block. That block lists comments, each with a creator name, content, a
 * portrait url and a creation time. The types nest strictly, so a caller walks getResult() and
 * then getKnowledge() or getEvaluation().getList(). Any level left unset is null.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class KnowledgeCommentBean {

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

        private KnowledgeBean knowledge;
        private EvaluationBean evaluation;

        public KnowledgeBean getKnowledge() {
            return knowledge;
        }

        public EvaluationBean getEvaluation() {
            return evaluation;
        }

        /**
         * Inside this class the simple name KnowledgeBean means this nested type, which hides the
         * top-level KnowledgeBean of the same package; that one must be written with its full name
         * here.
         */
        public static class KnowledgeBean {

            private String name;
            private int type;

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }
        }

        public static class EvaluationBean {

            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {

                private String creatorName;
                /**
                 * The time is wrapped in its own object, so reading it takes
                 * getCreateTime().getTime() and fails if the wrapper is null.
                 */
                private CreateTimeBean createTime;
                private String content;
                private String headPortraitUrl;

                public String getCreatorName() {
                    return creatorName;
                }

                public CreateTimeBean getCreateTime() {
                    return createTime;
                }

                public String getContent() {
                    return content;
                }

                public String getHeadPortraitUrl() {
                    return headPortraitUrl;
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
