/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (the library ships only as an .aar).
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Holds only two of the library interface's many methods.
 */
public interface RefreshLayout {

    void finishRefresh();

    void finishLoadMore();
}
