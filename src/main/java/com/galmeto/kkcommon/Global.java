package com.galmeto.kkcommon;

/** The screen's metrics, as AppPaths keeps them (Global.screenWidth is AppPaths.screenWidth). */
public class Global extends AppPaths {
}
