package com.jalsaza.qb.entity;

import java.util.List;

/**
 * Response envelope like Response, whose data block gives a located province, province and year
 * lists, and an int default year.
 */
public class ResponseProvince {

    public int status;
    public String msg = "";
    public ResData data;

    public class ResData {
        public String locate_province;
        public List<String> province_list;
        public List<String> year_list;
        public int default_year;
    }
}
