/*
 * Pairs a news id with an int state and nothing more.
 */
package com.galmeto.meshow.struct;

/**
 * The state of one news (新鲜事) item.
 */
public class NewsState {
    public long newsId;
    public int state;
}
