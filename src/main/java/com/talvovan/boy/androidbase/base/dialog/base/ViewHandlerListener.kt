/*
 * Declares a Parcelable callback that a dialog calls to bind its view holder. Nothing is written
 * to the parcel, so a restored listener is always the anonymous instance built by CREATOR,
 * whatever subclass was stored.
 */
package com.talvovan.boy.androidbase.base.dialog.base

import android.os.Parcel
import android.os.Parcelable

abstract class ViewHandlerListener() : Parcelable {
	protected constructor(parcel: Parcel) : this() {

	}

	abstract fun bindHolder(holder: viewholder.DialogViewHolder, dialog: BaseLDialog)

	companion object {
		@JvmField
		val CREATOR : Parcelable.Creator<ViewHandlerListener> = object : Parcelable.Creator<ViewHandlerListener> {
			override fun createFromParcel(parcel: Parcel): ViewHandlerListener {
				// Only dismisses the dialog, since the subclass's own bindHolder is not
				// restored.
				return object : ViewHandlerListener(parcel) {
					override fun bindHolder(holder: viewholder.DialogViewHolder, dialog: BaseLDialog) {
						dialog.dismiss()
					}
				}
			}

			override fun newArray(size: Int): Array<ViewHandlerListener?> {
				return arrayOfNulls(size)
			}
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * This writes nothing, so the protected parcel constructor has no data to read back.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {

	}
}
