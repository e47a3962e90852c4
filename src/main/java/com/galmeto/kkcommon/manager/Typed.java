/*
 * Single-method contract for objects that report an integer type code.
 */
package com.galmeto.kkcommon.manager;

/**
 * 获取类型
 */
public interface Typed {
    int getType();
}
