/*
 * One question. QuestionListAdapter changes it in place, flipping option flags and rewriting
 * answer as the user clicks or types.
 */
package com.obtetix.demo.questionnaire.bean;

import java.util.ArrayList;

/**
 *
 *         问卷题目的bean
 */
public class Question {

    public String name; //问题的标题
    public int type;    //问题的类型：单选-2，多选-3，回答-1，描述-4
    public boolean canSkip = true;  //是否可跳过改题目
    public ArrayList<Option> arrList = new ArrayList<>();   //选项列表
    public String answer = "";
}
