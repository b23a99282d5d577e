/*
 * Lists three user-list modes: LIST, COMPLETION and ANSWER.
 */
package com.xf.erich.prep.entities;

public enum UserListType {
    LIST,
    COMPLETION,
    ANSWER;
}
