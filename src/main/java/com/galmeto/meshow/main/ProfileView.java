/*
 * Callbacks the presenter uses to report the poster list, delete or upload success, or a failed
 * request's error code.
 */
package com.galmeto.meshow.main;

import com.galmeto.meshow.main.homeFrag.i.BaseView;
import com.galmeto.meshow.room.struct.PosterInfo;

import java.util.ArrayList;

public interface ProfileView extends BaseView {

    void showPosters(ArrayList<PosterInfo> list);

    void onDeleteSuccess();

    void onUploadSuccess();

    void onError(long code);

}
