/*
 * Keeps one process-wide play history with a cursor. addToPlayList appends new items, or moves a
 * repeated item to the end, and points the cursor at the last slot. getNext and getLast step the
 * cursor and raise isChangeByBtn, so the next addToPlayList call is skipped once and the order
 * stays intact. Callers check hasNext or hasLast before stepping.
 */
package com.valdanex.helper.model.data

object PlayListData {
    private var list = ArrayList<PlayListItem>()
    private var position = 0
    private var total = 0
    private var isChangeByBtn = false

    // 開始播放前 添加播放
    fun addToPlayList(item: PlayListItem) {
        // 如果是由 ＜-- or -->> 變更
        if (isChangeByBtn) {
            // Consumes the flag, so each button step suppresses exactly one insertion.
            isChangeByBtn = false
        } else {
            // 如果已經播放過
            if (list.contains(item)) {
                // Matching uses data-class equality on platform and urlname; for example, [A,B,C]
                // plus A gives [B,C,A] with position 2.
                list.remove(item)
                list.add(item)
                position = list.size - 1
            } else {
                list.add(item)
                // total changes only here, since a moved item leaves the size unchanged.
                total = list.size
                position = list.size -1
            }
        }
    }

    // 取下一部
    fun getNext() : PlayListItem {
        isChangeByBtn = true
        position += 1
        return list[position]
    }

    // 取上一部
    fun getLast() : PlayListItem {
        isChangeByBtn = true
        position -= 1
        return list[position]
    }

    fun hasNext() : Boolean {
        // With size 3, position 1 gives true and position 2 gives false.
        return position < list.size - 1
    }

    fun hasLast() : Boolean {
        return position > 0
    }

    fun getTotal() = total
    fun setTotal(data: Int) {
        total = data
    }

    fun getPosition() = position
    fun setPosition(data: Int) {
        position = data
    }

    fun getList() = list
    fun setList(data: ArrayList<PlayListItem>) {
        // Replaces the list without touching position or total.
        list = data
    }

    fun isChangeByBtn() = isChangeByBtn

    fun setChangeByBtn(data: Boolean) {
        isChangeByBtn = data
    }
}
