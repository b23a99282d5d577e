package com.xf.erich.prep.entities.criteria;

import java.util.Date;

/**
 * Query for one page of test papers: those created before from, at most getPageSize() of them.
 */
public class TestPaperCriteria {
    private static final int PAGE_SIZE = 10;

    private Date from;
    /**
     * User name of the teacher whose papers are listed; null lists all the papers the user sees.
     */
    private String teacher;

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public String getTeacher() {
        return teacher;
    }
}
