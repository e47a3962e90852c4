/*
 * A holder of public fields whose one-letter accessors, a to g, each return one field in the order
 * the class comment gives. The fields are public too, so a value can be read either through its
 * letter method or directly.
 */
package com.galmeto.meshow.room.struct;

/**
 * An invitation to renew the vip that another user pays for: the vip's prop id (a), its days (b),
 * its picture (c), the invitation's id (d), its price (e), the inviter's id (f) and name (g).
 */
public class k {
    public int propId;
    public int days;
    public String picture;
    public long inviteId;
    public long price;
    public long inviterId;
    public String inviterName;

    public int a() {
        return propId;
    }

    public int b() {
        return days;
    }

    public String c() {
        return picture;
    }

    public long d() {
        return inviteId;
    }

    public long e() {
        return price;
    }

    public long f() {
        return inviterId;
    }

    public String g() {
        return inviterName;
    }
}
