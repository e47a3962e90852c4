/*
 * A single yes-or-no query the banner asks before hiding; MessageStack answers it from whether its
 * queue is empty.
 */
package com.galmeto.meshow.room.widget;

/**
 * What keeps the room's entrance banner (UserInLayout) up: the banner hides itself once its user
 * has shown for a second only when this allows it (no other entrance is waiting).
 */
public interface UnbindPopup {
	boolean isHideAllowed();
}
