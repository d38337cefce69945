/*
 * Turns a Base64 code into a string. getKey decodes mcode, permutes its characters with
 * stringShift, then XORs them with stringXor, using one digest of mkey plus mdate as the key for
 * both.
 */
package com.valdanex.helper.model.key

import android.annotation.SuppressLint
import android.util.Base64
import com.valdanex.helper.utils.RemoteUtils

class CaculateKey(
    private val mdate: String,
    private val mcode: String,
    private val mkey: String,
) {
    private fun stringShift(code: String, key: String): String {
        val arrCode = code.toCharArray()
        val arrKey = key.toCharArray()
        // Goes from the last index down, swapping each char with index (key char code + i) mod
        // length; e.g. length 4, key code 65, i = 3 gives index 0. An empty key throws on the
        // modulo when code is non-empty.
        for (i in arrCode.indices.reversed()) {
            val s = (arrKey[i % arrKey.size].code + i) % arrCode.size
            val temp = arrCode[i]
            arrCode[i] = arrCode[s]
            arrCode[s] = temp
        }
        return String(arrCode)
    }

    private fun stringXor(code: String, key: String): String {
        val arrCode = code.toCharArray()
        val arrKey = key.toCharArray()
        for (i in arrCode.indices) {
            arrCode[i] = (arrCode[i].code xor arrKey[i % arrKey.size].code).toChar()
        }
        return String(arrCode)
    }

    // Decodes mcode using the md5 of mkey + mdate as shift and xor key
    @SuppressLint("SetTextI18n")
    fun getKey(): String {
        val w = RemoteUtils.md5(mkey + mdate)
        // The decoded bytes are turned into a String with the platform default charset before the
        // shift and XOR.
        val source = String(Base64.decode(mcode, Base64.DEFAULT))
        return this.stringXor(this.stringShift(source, w), w)
    }
}
