/*
 * Models a reply combining one user's profile (creator name, age, hospital, areas) with a list of
 * cities given as id and name pairs.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class AreaMatronEntity {

    private int resultcode;
    private String msg;
    private ResultBean result;

    public int getResultcode() {
        return resultcode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private UserBean user;
        /**
         * Each CityBean keeps id and name together, so a chosen name maps back to its id without
         * another lookup.
         */
        private List<CityBean> city;

        public UserBean getUser() {
            return user;
        }

        public List<CityBean> getCity() {
            return city;
        }

        public static class UserBean {

            private String creatorName;
            /**
             * age is an int, so an absent key reads as 0.
             */
            private int age;
            private String hospital;
            /**
             * areas is one string, while the cities come separately as a list.
             */
            private String areas;

            public String getCreatorName() {
                return creatorName;
            }

            public int getAge() {
                return age;
            }

            public String getHospital() {
                return hospital;
            }

            public String getAreas() {
                return areas;
            }
        }

        public static class CityBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
