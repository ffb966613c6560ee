/*
 * getValue rises with severity, so in numeric comparisons Warn (3) ranks above Info (2).
 */
package com.zenmelin.service.log;

/**
 * 日志级别，按从低到高排列
 */
public enum LogLevel {

    Verbose(0), Debug(1), Info(2), Warn(3), Error(4);

    private int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
