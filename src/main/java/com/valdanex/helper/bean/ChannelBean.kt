package com.valdanex.helper.bean

import ma.c_2

/**
 * Like AdsBean, this wraps its payload in data and extends CommonBean.
 */
data class ChannelBean(
    @c_2("data")
    val `data`: ChannelListData
) : CommonBean()
