/*
 * Serializable carrier for a push's menu, gid, title and msg, put into the MainActivity intent as
 * the PUSH_SE extra. The fixed serialVersionUID keeps serialized forms compatible.
 */
package com.welvano;

import java.io.Serializable;

public class PushData implements Serializable  {
    private static final long serialVersionUID = -7615794869517214061L;

    private String menu  , gid  , title , msg;

    public PushData(String menu, String gid, String title, String msg) {
        this.menu = menu;
        this.gid = gid;
        this.title = title;
        this.msg = msg;
    }

    public String menu() { return this.menu ;}
    public String gid() { return this.gid ; }
    public String title() { return this.title ; }
    public String msg() { return this.msg ; }
}
