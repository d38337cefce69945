/*
 * Base for response beans: status flags plus message, error and field lists that subclasses
 * inherit.
 */
package com.valdanex.helper.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @CommonBean 必須將其設為open，這樣subBean才能繼承
 */
@Keep
open class CommonBean {
    @SerializedName("hasMessage")
    var hasMessage = false

    @SerializedName("hasError")
    var hasError = false

    @SerializedName("isDone")
    var isDone = false

    /**
     * Typed List<Any>, so Gson fills the elements with its default maps, strings or numbers.
     */
    @SerializedName("messages")
    var messages: List<Any>? = null

    @SerializedName("errors")
    var errors: List<Any>? = null

    @SerializedName("messageFields")
    var messageFields: List<Any>? = null
}
