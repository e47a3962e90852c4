package com.galmeto.kkcommon.struct;

/**
 * One item of data kept in a CacheState.
 */
public class CacheInfo {
}
