package com.galmeto.bangim.app.common.view;

/** Told when the IM's panel is closed from inside it. */
public interface ImCloseListener {
	void onClose();
}
