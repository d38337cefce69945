package com.valdanex.helper.bean

import ma.c_2

/**
 * Extends CommonBean, so shared response fields are inherited from there.
 */
data class AdsBean(
    @c_2("data")
    val `data`: AdsData
):CommonBean()
