package com.valdanex.helper.bean

import androidx.annotation.Keep
import ma.c_2

/**
 * @CommonBean 必須將其設為open，這樣subBean才能繼承
 */
@Keep
open class CommonBean {
    /**
     * Before a payload sets them, all flags start false and all lists start null.
     */
    @c_2("hasMessage")
    var hasMessage = false

    @c_2("hasError")
    var hasError = false

    @c_2("isDone")
    var isDone = false

    @c_2("messages")
    var messages: List<Any>? = null

    @c_2("errors")
    var errors: List<Any>? = null

    @c_2("messageFields")
    var messageFields: List<Any>? = null
}
