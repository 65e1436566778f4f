/*
 * Stores a member's id, name, state and checked flag from one constructor; only the name is
 * readable, and the vote adapter displays it.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

import java.io.Serializable;

/**
 * 投票名单里的一个学生。
 */
public class VoteMemberInfo implements Serializable {

    private String id;
    private String name;
    private int state;
    private boolean checked;

    public VoteMemberInfo(String id, String name, int state, boolean checked) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }
}
