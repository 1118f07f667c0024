/*
 * Plain record of a name, total, complete count and url as strings, each starting empty rather
 * than null.
 */
package com.obtetix.demo.bean;

public class StatisticsInfo {
    public String name = "";
    public String total = "";
    public String complete = "";
    public String url = "";

}
