/*
 * Plain data for one questionnaire template type, shown as a row by QTypeListAdapter.
 */
package com.obtetix.demo.questionnaire.bean;

/**
 *         选择模板类型的bean
 */
public class QType {

    public String title;
    public String des;
    public String id;   //该问卷的ID
    public String depart;   //问卷所属部门
    public int logo;
}
