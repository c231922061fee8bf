/*
 * Response envelope with a status code, a message that defaults to the empty string, and a data
 * block of profile fields and option lists.
 */
package com.jalsaza.qb.entity;

import java.util.List;

public class Response {

    public int status;
    public String msg = "";
    public ResData data;

    public class ResData {
        public String nickname;
        public String province;
        public String sex;
        public String examyear;
        public String bac;
        public List<String> province_list;
        public List<String> year_list;
    }
}
