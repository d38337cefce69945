/*
 * Gson model of login result data: id from the "_id" key, creation time, external id, image,
 * availability flag, name, role, type and an Others block.
 */
package com.valdanex.helper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * It implements Serializable, so nested types such as CreatedAt, ExternalId and Others must be
 * Serializable too for Java serialization to succeed.
 */
data class LoginData(
    @SerializedName("_id")
    val id: String,
    @SerializedName("createdAt")
    val createdAt: CreatedAt,
    @SerializedName("externalId")
    val externalId: ExternalId,
    @SerializedName("image")
    val image: String,
    @SerializedName("isAvailable")
    val isAvailable: Boolean,
    @SerializedName("name")
    val name: String,
    @SerializedName("others")
    val others: Others,
    @SerializedName("role")
    val role: String,
    @SerializedName("type")
    val type: String
): Serializable
