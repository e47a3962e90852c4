package com.galmeto.kkcommon.struct;

/**
 * Extra details sent with a feedback report, beside its contact and text.
 */
public class FeedbackInfo {
}
