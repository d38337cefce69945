/*
 * Shows the layout whose id newInstance stores in the arguments, then hands its views to the
 * handler stored with it. The arguments survive recreation, so a restored dialog finds the same
 * layout and handler.
 */
package com.talvovan.boy.androidbase.base.dialog.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import viewholder.DialogViewHolder

/**
 * A dialog showing a layout whose views its handler binds.
 */
class BaseLDialog : DialogFragment() {

    /**
     * Passing false lets the dialog attach the view itself; requireArguments throws if the dialog
     * was not built through newInstance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(requireArguments().getInt(LAYOUT), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no handler stored, the layout shows as inflated and nothing is bound.
        requireArguments().getParcelable<ViewHandlerListener>(HANDLER)?.bindHolder(DialogViewHolder(view), this)
    }

    companion object {
        private const val LAYOUT = "layout"
        private const val HANDLER = "handler"

        fun newInstance(layoutId: Int, cancelable: Boolean, handler: ViewHandlerListener?) = BaseLDialog().apply {
            // The handler can be null; getParcelable then returns null.
            arguments = bundleOf(LAYOUT to layoutId, HANDLER to handler)
            isCancelable = cancelable
        }
    }
}
