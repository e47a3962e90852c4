/*
 * Screen callbacks that MedalPresenter uses to push a medal list or a relation result.
 */
package com.galmeto.meshow.main;

import com.galmeto.meshow.main.homeFrag.i.BaseView;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.struct.UserRelation;

import java.util.ArrayList;

public interface MedalView extends BaseView {

    void showMedals(ArrayList<UserMedal> medals);
    
    void showFailure(UserRelation e);
}
