/*
 * Plain holder of an integer id, a remark, a name and an organisation name, with no accessors.
 */
package com.obtetix.demo.bean;

public class KeTiGroup {
    private Integer idInteger;
    private String remark;
    private String name;


    private String orgName;

}
