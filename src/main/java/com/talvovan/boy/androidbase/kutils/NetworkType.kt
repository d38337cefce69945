package com.talvovan.boy.androidbase.kutils

/**
 * NETWORK_NO means no connection at all, unlike NETWORK_UNKNOWN.
 */
enum class NetworkType {
    NETWORK_WIFI, // wifi網路
    NETWORK_4G, // 4G網路
    NETWORK_3G, // 3G網路
    NETWORK_2G, // 2G網路
    NETWORK_UNKNOWN, // 未知網路
    NETWORK_NO // 無網路
}
