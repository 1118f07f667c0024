/*
 * A parsed questionnaire: its id plus its questions in order, held in a list that starts empty.
 */
package com.obtetix.demo.questionnaire.bean;

import java.util.ArrayList;

/**
 *         解析之后的文件
 */
public class QueFile {

    public String id;   //问卷编号
    public ArrayList<Question> questionList = new ArrayList<>();
}
