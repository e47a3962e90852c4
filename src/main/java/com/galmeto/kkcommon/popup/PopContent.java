package com.galmeto.kkcommon.popup;

/** What a PopupHost shows, as the room's popups name it: a PopupContent. */
public interface PopContent extends PopupContent {
}
