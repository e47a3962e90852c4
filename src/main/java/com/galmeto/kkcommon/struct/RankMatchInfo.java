/*
 * A plain Serializable ladder entry. It declares no serialVersionUID, so the runtime computes one
 * from the class shape, and subclasses such as PkRankUser do the same.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * A user's place on the PK ladder (the PK rank): their ranking, points (integral), ladder dan and
 * how many PKs they fought; passed to the PK rank screen as an extra, so it is Serializable.
 */
public class RankMatchInfo implements Serializable {
    public long userId;
    public String nickname;
    public int gender;
    /** The avatar's full address. */
    public String portraitUrl;
    public int ranking;
    public int integral;
    public int gameDan;
    public int matchCount;
}
