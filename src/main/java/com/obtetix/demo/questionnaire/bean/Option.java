/*
 * One choice within a question: its text, and whether the user has it selected.
 */
package com.obtetix.demo.questionnaire.bean;

public class Option {

    public String content = "";
    public boolean select;  //表示该选项是否被选中了

}
