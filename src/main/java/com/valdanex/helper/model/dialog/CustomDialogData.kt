/*
 * Holds the context, texts and click listeners that DialogBox.createDialog reads; a null context
 * makes it do nothing.
 */
package com.valdanex.helper.model.dialog

import android.content.Context
import android.view.View

data class CustomDialogData(
    var context: Context? = null,
    var title: String = "",
    var content: String = "",
    var checkText: String = "",
    var checkListener: View.OnClickListener = View.OnClickListener { },
    var cancelText: String = "",
    var cancelListener: View.OnClickListener = View.OnClickListener { }
)
