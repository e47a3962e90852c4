package com.galmeto.kkcommon.struct;

/** A tag of the signed-in user's profile, as the session keeps its list (UserSessionFacade.setTagList). */
public class TagInfo {
}
